/*
 * Empty generic BasePresenter subtype for presenters bound to a BaseView.
 */
package com.zalvoto.b_tvt_file.photo.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class BaseFileViewPresenter<V extends BaseView> extends BasePresenter<V> {
}
