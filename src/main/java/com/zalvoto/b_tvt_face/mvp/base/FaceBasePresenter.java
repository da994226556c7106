/*
 * Face-module presenter base, typed by its view, that adds nothing to BasePresenter.
 */
package com.zalvoto.b_tvt_face.mvp.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class FaceBasePresenter<V extends BaseView> extends BasePresenter<V> {
}
