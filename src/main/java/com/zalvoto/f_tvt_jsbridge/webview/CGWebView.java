package com.zalvoto.f_tvt_jsbridge.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalvoto.f_tvt_jsbridge.core.BridgeWebChromeClient;
import com.zalvoto.f_tvt_jsbridge.core.BridgeWebViewClient;
import com.zalvoto.f_tvt_jsbridge.core.JsBridgeListener;
import com.zalvoto.f_tvt_jsbridge.core.PluginManager;

/**
 * The WebView of the JS bridge. init loads the plugins of assets/JNPlugins.xml into a
 * PluginManager, which BridgeWebChromeClient hands every prompt("CGJSBridge://...") of the page;
 * BridgeWebViewClient reports the finished page back here and on to the host's listener.
 */
public class CGWebView extends WebView implements JsBridgeListener {

    private Activity host;
    private JsBridgeListener listener;
    private PluginManager pluginManager;
    private BridgeWebViewClient webViewClient;
    private BridgeWebChromeClient chromeClient;
    private ProgressBar progressBar;
    private boolean pageLoaded;

    public CGWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(Activity activity, JsBridgeListener listener) {
        this.host = activity;
        this.listener = listener;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        pluginManager = new PluginManager();
        pluginManager.loadPlugins(activity);
        webViewClient = new BridgeWebViewClient(this);
        chromeClient = new BridgeWebChromeClient(pluginManager);
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
    }

    /**
     * The activity the page is shown in (the view itself may be built on the application context).
     */
    public Activity getCGConText() {
        return host;
    }

    public void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True once a page has finished loading.
     */
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void onPageFinished() {
        pageLoaded = true;
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    @Override
    public void onPageError() {
        if (listener != null) {
            listener.onPageError();
        }
    }

    @Override
    public void onTimeout(String url, long time) {
        if (listener != null) {
            listener.onTimeout(url, time);
        }
    }

    /**
     * Destroys the plugins and the pending callbacks, unhooks both clients and the host, then
     * destroys the view.
     */
    public void release() {
        if (pluginManager != null) {
            pluginManager.release();
        }
        if (webViewClient != null) {
            webViewClient.clearListener();
        }
        if (chromeClient != null) {
            chromeClient.clearBridge();
        }
        listener = null;
        host = null;
        stopLoading();
        removeAllViews();
        destroy();
    }
}
