/*
 * Sends replies back to the page for one bridge request, identified by the callback id it was
 * created with.
 */
package com.zalvoto.f_tvt_jsbridge.core;

import android.os.Handler;
import android.os.Looper;

import com.zalvoto.f_tvt_jsbridge.config.BridgeConstants;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.f_tvt_log.Logger;

public class JsCallback {
    private CGWebView webView;
    private String callbackId;
    private Handler handler;

    public JsCallback(CGWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Wraps the reply as JSBridge.onFinish('id', js). The js text goes in unquoted, so it must be
     * a JavaScript expression such as a JSON object. Loading is posted to the main thread, as
     * WebView calls require.
     */
    public void execJs(String js) {
        final String execJs = String.format(BridgeConstants.execJsFormat, new Object[]{callbackId, js});
        Logger.info("INFO:CONSOLE apply execJs = " + execJs);
        if (this.webView != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    JsCallback.this.webView.loadUrl(execJs);
                }
            });
        }

    }

    /**
     * Drops pending posts. Any later execJs does nothing because the view is null.
     */
    public void release() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
            this.webView = null;
            this.handler = null;
        }

    }
}
