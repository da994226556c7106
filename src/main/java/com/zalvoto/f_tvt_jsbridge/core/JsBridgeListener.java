package com.zalvoto.f_tvt_jsbridge.core;

public interface JsBridgeListener {

    void onTimeout(String url, long time);

    void onPageFinished();

    void onPageError();

}
