/*
 * View contract that adds calls to show and hide a loading indicator.
 */
package com.zalvoto.b_tvt_map.attention.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface AttentionView extends BaseView {

    void showLoading();

    void hideLoading();
}
