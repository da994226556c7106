/*
 * Shows a full-screen web page in a CGWebView that fills the cl_content container. The base
 * activity drives it: initView reads the URL and a result code from the intent and builds the web
 * view, then initData loads the page. The activity is both the MVP view for ComponentPresenterA
 * and the bridge listener for page events. Back press returns the stored code.
 */
package com.zalvoto.b_tvt_web.webview.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvoto.b_tvt_web.DelegateApplication;
import com.zalvoto.b_tvt_web.R;
import com.zalvoto.b_tvt_web.component.base.ComponentPresenterBase;
import com.zalvoto.b_tvt_web.component.base.ComponentViewA;
import com.zalvoto.b_tvt_web.component.presenter.ComponentPresenterA;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_jsbridge.core.JsBridgeListener;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;

public class FullJNWebActivity
    extends BaseActivity
    implements ComponentViewA, JsBridgeListener {

  private String url;

  /**
   * Result code given back on back press; 1028 stays unless the intent carries this extra.
   */
  private int finishCode = 1028;

  private CGWebView webView;
  private ConstraintLayout contentLayout;

  @Override
  protected int getLayoutId() {
    return R.layout.web_activity_jn_full;
  }

  @Override
  public BaseActivity getActivity2() {
    return this;
  }

  private void initWebView() {
    // Created with the application object as its context, then bound to this activity as both host
    // and listener.
    webView = new CGWebView(DelegateApplication.getInstance().mApplication);
    webView.init(this, this);
    contentLayout.addView(webView,
        new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Must run before initData, which reads the url and webView assigned here.
   */
  @Override
  protected void initView(View view) {
    if (getIntent() != null) {
      url = getIntent().getStringExtra("ARouter_key_web_page_url");
      finishCode = getIntent().getIntExtra("ARouter_key_web_page_finish_code", finishCode);
    }
    contentLayout = view.findViewById(R.id.cl_content);
    initWebView();
  }

  @Override
  protected BaseView createView() {
    return getHostView();
  }

  protected ComponentViewA getHostView() {
    return this;
  }

  @Override
  protected ComponentPresenterBase<ComponentViewA> createPresenter() {
    return new ComponentPresenterA();
  }

  @Override
  protected void initData() {
    if (url.startsWith("http://") || url.startsWith("https://")) {
      webView.loadUrl(url);
    } else {
      webView.loadUrl("file://" + url + "?from=" + 1);
    }
  }

  @Override
  protected void initListener() {

  }

  @Override
  public void onBackPressed() {
    // The result is set before finish so the caller receives finishCode.
    setResult(finishCode);
    finish();
  }

  @Override
  public void onPageFinished() {

  }

  @Override
  public void onPageError() {
    handlePageError();
  }

  @Override
  public void onTimeout(String s, long l) {
    handleTimeout(s, l);
  }

  @Override
  protected void onDestroy() {
    // Null checks cover the case where initView never assigned these fields; the web view is
    // released first, then detached.
    if (webView != null) {
      webView.release();
    }
    if (contentLayout != null) {
      contentLayout.removeAllViews();
    }
    super.onDestroy();
  }
}
