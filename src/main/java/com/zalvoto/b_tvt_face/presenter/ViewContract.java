/*
 * Empty interface that only extends BaseView and declares no methods.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface ViewContract extends BaseView {
}
