package com.zalvoto.f_tvt_jsbridge.core;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_jsbridge.R;

public interface JsBridgeListener {

    void onTimeout(String url, long time);

    void onPageFinished();

    void onPageError();

    /**
     * What a host does with a page that did not load in time: it reports the page as not loaded.
     */
    default void handleTimeout(String url, long time) {
        showLoadFailed();
    }

    default void handlePageError() {
        showLoadFailed();
    }

    default void showLoadFailed() {
        ToastHelper.showToast(BaseApplication.getInstance().getString(R.string.jsbridge_str_page_load_failed));
    }

}
