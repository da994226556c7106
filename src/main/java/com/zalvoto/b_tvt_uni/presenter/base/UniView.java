package com.zalvoto.b_tvt_uni.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Marker view interface for the uni module, implemented by UniActivity.
 */
public interface UniView extends BaseView {
}
