/*
 * Shows a URL in a WebView under a header with a title and a back button. initView reads the
 * title, URL and finish code from the intent, finds the header views and builds the WebView into
 * the content layout. initData then fills the header and loads the URL, so it depends on initView
 * having run first. Pressing back or the header button returns the finish code as the activity
 * result and closes the page. onDestroy detaches and destroys the WebView before the base cleanup.
 */
package com.zalvoto.b_tvt_web.main.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_web.DelegateApplication;
import com.zalvoto.b_tvt_web.R;
import com.zalvoto.b_tvt_web.contract.BaseWebPresenter;
import com.zalvoto.b_tvt_web.contract.WebMarkerView;
import com.zalvoto.b_tvt_web.page.presenter.WebDefaultPresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

@Route(path = "/web/WebActivity")
public class WebActivity extends BaseActivity implements WebMarkerView, View.OnClickListener {
    private ConstraintLayout contentLayout;
    private WebView webView;
    private AppCompatTextView titleView;
    private AppCompatImageView backButton;
    private String title = "";
    private String url;
    /**
     * Result code returned on close; 1028 unless the intent carries a finish code extra.
     */
    private int finishCode = 1028;

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity_main;
    }

    @Override
    protected BaseView createView() {
        asContractView();
        return this;
    }

    @Override
    protected void initData() {
        // These views are assigned in initView, which must run before this method or they are
        // null.
        backButton.setImageResource(R.mipmap.icon_back);
        titleView.setText(title);
        webView.loadUrl(url);
    }

    @Override
    protected BaseWebPresenter<WebMarkerView> createPresenter() {
        return new WebDefaultPresenter();
    }

    protected WebMarkerView asContractView() {
        return this;
    }

    @Override
    protected void initView(View view) {
        // Extras are read before initWebView; a missing title or URL extra leaves that field null,
        // replacing the empty default title.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("ARouter_key_page_title");
            url = getIntent().getStringExtra("ARouter_key_web_page_url");
            finishCode = getIntent().getIntExtra("ARouter_key_web_page_finish_code", finishCode);
        }
        contentLayout = (ConstraintLayout) view.findViewById(R.id.cl_content);
        backButton = (AppCompatImageView) view.findViewById(R.id.iv_head_left);
        titleView = (AppCompatTextView) view.findViewById(R.id.tv_head_center);
        initWebView();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    private void initWebView() {
        // Built with the application context rather than the activity and added in code, so the
        // layout only supplies the container.
        webView = new WebView(DelegateApplication.getInstance().mApplication);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // File access lets local file pages load; JavaScript and DOM storage are on for pages that
        // script against them.
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);

        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, layoutParams);
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Returns the configured finish code to the caller instead of the default back result,
        // then closes.
        setResult(finishCode);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header back button is handled; it behaves exactly like the system back key.
        if (id == R.id.iv_head_left) {
            setResult(finishCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down first, then the container is emptied, and the base class runs
        // last.
        releaseWebView();
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        super.onDestroy();
    }

    private void releaseWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // Detaching from the parent comes before destroy, so the view is no longer in the
            // hierarchy when destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            // Loading and scripting are stopped and state cleared before destroy releases the
            // WebView, which must not be used afterwards.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
