/*
 * Chrome client that shows a CGWebView's progress indicator until loading reaches 100 and turns
 * JavaScript prompt() calls into bridge requests for PluginManager.
 */
package com.zalvoto.f_tvt_jsbridge.core;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;

public class BridgeWebChromeClient extends WebChromeClient {

    private PluginManager bridge;

    public BridgeWebChromeClient(PluginManager bridge) {
        this.bridge = bridge;
    }


    public void clearBridge() {
        this.bridge = null;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (webView instanceof CGWebView) {
            ((CGWebView) webView).showProgress(newProgress != 100);
        }
    }

    /**
     * The prompt message is the bridge URL. Returning true tells the WebView the prompt was
     * handled here, so no native prompt dialog appears.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (view instanceof CGWebView) {
            String str = bridge.handleRequest((CGWebView) view, message);
            result.confirm(str);
        }
        return true;
    }
}
