/*
 * Routes an incoming request to a web page opened in NoHeadJNWebActivity. initData reads a
 * component id and a page URL from the intent. With a component id, it opens the locally unpacked
 * module, or first asks WebPresenterImpl to unpack it; the presenter then calls back refreshPage
 * on success or onInitFailed on error. Without a component id, it opens the page URL directly.
 * Both launches expect a result, and this activity finishes when the launched page returns the
 * finish code it was given.
 */
package com.zalvoto.b_tvt_web.main.view;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_web.R;
import com.zalvoto.b_tvt_web.contract.WebBasePresenter;
import com.zalvoto.b_tvt_web.contract.WebView2;
import com.zalvoto.b_tvt_web.page.presenter.WebPresenterImpl;
import com.zalvoto.b_tvt_web.webview.view.NoHeadJNWebActivity;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.menu.Menu;
import com.zalvoto.f_tvt_base.utils.FileUtils;

@Route(path = "/web/ComponentWebActivity")
public class ComponentWebActivity extends BaseActivity implements WebView2 {
    /**
     * Module id from the intent; null or empty sends initData down the plain URL path.
     */
    private String componentId;
    private String pageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity_component;
    }

    @Override
    protected BaseView createView() {
        asContractView();
        return this;
    }

    @Override
    protected void initData() {
        componentId = getIntent().getStringExtra("ARouter_key_component_id");
        pageUrl = getIntent().getStringExtra("ARouter_key_web_page_url");
        // A null or empty id falls back to openPageUrl; otherwise the module opens from disk if
        // its files exist, else it is unpacked first and refreshPage opens it once unpacking
        // finishes.
        if (componentId != null && !"".equals(componentId)) {
            if (FileUtils.hasModuleFiles(this, componentId)) {
                openComponentPage();
            } else {
                ((WebBasePresenter) presenter).openUrl(componentId);
            }
        } else {
            openPageUrl();
        }
    }

    @Override
    protected WebBasePresenter<WebView2> createPresenter() {
        return new WebPresenterImpl();
    }

    protected WebView2 asContractView() {
        return this;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {

    }

    /*
     * 启动web页面
     */
    private void openComponentPage() {
        Intent intent = new Intent();
        // The page is launched only when the stored menu id for this module is the visitor-manager
        // or visitor-subscribe entry; any other id, or one missing from the stored menus, opens
        // nothing.
        if (componentId != null &&
                (Menu.VISITORMANAGER.getId() == ((WebBasePresenter) presenter).queryUrlStatus(componentId)
                        || Menu.VISITORSUBSCRIBE.getId() == ((WebBasePresenter) presenter).queryUrlStatus(componentId))) {
            intent.setClass(this, NoHeadJNWebActivity.class);
            // Points the web page at the index.html inside the module's unpacked directory.
            String url = FileUtils.getOrCreateSubDir(this, componentId) + "/index.html";
            intent.putExtra("ARouter_key_web_page_url", url);
            // If the target is already in the task, the activities above it are cleared and the
            // existing instance is reused rather than stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The finish code handed over here is the result onActivityResult waits for, so it and
            // the request code must stay in step with that check.
            intent.putExtra("ARouter_key_web_page_finish_code", 16386);
            startActivityForResult(intent, 16385);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    private void openPageUrl() {
        // Only http or https URLs are opened; a null or other URL launches nothing and leaves this
        // activity on its own layout.
        if (pageUrl != null && (pageUrl.startsWith("http://") || pageUrl.startsWith("https://"))) {
            Intent intent = new Intent();
            intent.setClass(this, NoHeadJNWebActivity.class);
            intent.putExtra("ARouter_key_web_page_url", pageUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ARouter_key_web_page_finish_code", 16386);
            startActivityForResult(intent, 16385);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    //应用初始化失败回调
    @Override
    public void onInitFailed() {
        showToast("应用初始化失败，请重试");
    }

    //解压完成回调
    @Override
    public void refreshPage() {
        // Called after unpacking succeeds, so the module files now exist and openComponentPage can
        // resolve its index.html.
        openComponentPage();
    }

    private void showToast(final String content) {
        // Posts to the UI thread so the toast shows even when the callback runs on another thread.
        runOnUiThread(() ->ToastHelper.showToastHigh(content));
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16385 with result 16386 means the launched page closed with the finish code
        // passed to it, so this launcher closes too instead of staying on the back stack.
        if (requestCode == 16385 && resultCode == 16386) {
            finish();
        }
    }
}
