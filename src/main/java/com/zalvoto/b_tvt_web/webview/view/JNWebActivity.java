/*
 * Shows a web page below a header with a back icon and a title, inside a CGWebView that fills
 * cl_content. initView reads the title, URL and result code from the intent, finds the header
 * views and builds the web view; initData then fills the header and loads the page. The activity
 * serves as the MVP view for ComponentPresenterB and as the JsBridgeListener that forwards page
 * errors and timeouts to the base handlers. Back press returns the stored result code.
 */
package com.zalvoto.b_tvt_web.webview.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvoto.b_tvt_web.DelegateApplication;
import com.zalvoto.b_tvt_web.R;
import com.zalvoto.b_tvt_web.component.base.ComponentPresenterBase;
import com.zalvoto.b_tvt_web.component.base.ComponentViewB;
import com.zalvoto.b_tvt_web.component.presenter.ComponentPresenterB;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_jsbridge.core.JsBridgeListener;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;

public class JNWebActivity
    extends BaseActivity
    implements ComponentViewB, JsBridgeListener {

  private String url;

  /**
   * Returned by onBackPressed; 1028 is used when the intent lacks this extra.
   */
  private int finishCode = 1028;

  /**
   * Replaced by the intent's title extra whenever an intent is present.
   */
  private String title = "";

  private CGWebView webView;
  private ConstraintLayout contentLayout;
  private AppCompatImageView backButton;
  private AppCompatTextView titleView;

  @Override
  protected int getLayoutId() {
    return R.layout.web_activity_jn;
  }

  @Override
  public BaseActivity getActivity2() {
    return this;
  }

  private void initWebView() {
    webView = new CGWebView(DelegateApplication.getInstance().mApplication);
    // The activity passes itself twice, as the host and as the listener receiving onPageError and
    // onTimeout.
    webView.init(this, this);
    contentLayout.addView(webView,
        new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Assigns every field initData uses, so it has to run first.
   */
  @Override
  protected void initView(View view) {
    if (getIntent() != null) {
      title = getIntent().getStringExtra("ARouter_key_page_title");
      url = getIntent().getStringExtra("ARouter_key_web_page_url");
      finishCode = getIntent().getIntExtra("ARouter_key_web_page_finish_code", finishCode);
    }
    contentLayout = view.findViewById(R.id.cl_content);
    backButton = view.findViewById(R.id.iv_head_left);
    titleView = view.findViewById(R.id.tv_head_center);
    initWebView();
  }

  @Override
  protected BaseView createView() {
    return getHostView();
  }

  protected ComponentViewB getHostView() {
    return this;
  }

  @Override
  protected ComponentPresenterBase<ComponentViewB> createPresenter() {
    return new ComponentPresenterB();
  }

  @Override
  protected void initData() {
    // The header is filled here, after initView has looked up backButton and titleView.
    backButton.setImageResource(R.mipmap.icon_back);
    titleView.setText(title);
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
    // Skipped when initView never created the web view; release comes before the container is
    // emptied.
    if (webView != null) {
      webView.release();
    }
    if (contentLayout != null) {
      contentLayout.removeAllViews();
    }
    super.onDestroy();
  }
}
