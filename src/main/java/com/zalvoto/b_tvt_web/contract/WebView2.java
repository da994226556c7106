/*
 * View contract for web screens, with a page refresh and an initialisation-failure callback.
 */
package com.zalvoto.b_tvt_web.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface WebView2 extends BaseView {

    void refreshPage();

    void onInitFailed();
}
