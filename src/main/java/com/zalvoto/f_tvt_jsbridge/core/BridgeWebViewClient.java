/*
 * Web view client that tells its listener when a page finishes loading; after clearListener, the
 * event is dropped.
 */
package com.zalvoto.f_tvt_jsbridge.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private JsBridgeListener listener;

    public BridgeWebViewClient(JsBridgeListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The null check lets a cleared client keep receiving page events without calling a
        // released listener.
        super.onPageFinished(webView, url);
        if (listener != null) {
            listener.onPageFinished();
        }
    }
}
