/*
 * Full-screen dialog showing the About page: a back button, a version line and a menu list filled
 * by its presenter. initView finds the widgets, initData wires the back button, and initWidgets
 * sets the header text, asks the presenter for the menu and writes the version. The presenter
 * calls back into showMenu or showError, and row clicks are dispatched by position to a toast or
 * the policy web page.
 */
package com.zalvoto.portal.about.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.menu.HorizontalListAdapter;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.f_tvt_base.widget.decoration.HorizontalItemDecoration;
import com.zalvoto.portal.R;
import com.zalvoto.portal.about.contract.AboutPresenter;
import com.zalvoto.portal.about.contract.AboutView;
import com.zalvoto.portal.about.presenter.AboutPresenterImpl;

import java.util.ArrayList;

/**
 * 关于界面
 */
public class AboutFragment extends BaseDialog implements AboutView, View.OnClickListener, HorizontalListAdapter.OnItemActionListener {

    private AppCompatImageView backButton;
    private AppCompatTextView titleText;

    private AppCompatTextView versionText;

    private RecyclerView menuList;
    private HorizontalListAdapter menuAdapter;

    /**
     * Only creates a new instance; window size, gravity, dim and animation come from the
     * overridden getters below.
     */
    public static AboutFragment applyWindowParams() {
        return new AboutFragment();
    }

    private void openPolicy() {
        String policyAccess = "file:///android_asset/";
        String language = "Policy_zh-Hans.html";
        if (DeviceUtils.isEnglishLocale(getActivity2())) {
            language = "Policy_en.html";
        } else if (DeviceUtils.isPortugueseLocale(getActivity2())) {
            language = "Policy_pt.html";
        }
        // Opens the page through the /web/WebActivity route; CLEAR_TOP with SINGLE_TOP reuses an
        // instance of that activity already in the task instead of creating another.
        ARouter.getInstance().build("/web/WebActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withString("ARouter_key_page_title", getString(R.string.portal_str_title_policy))
                .withString("ARouter_key_web_page_url", policyAccess + language)
                .navigation(getActivity2());
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected BaseView createView() {
        //返回自身作为视图
        return asMenuView();
    }

    /**
     * Protected so a subclass can supply a different view object to the presenter; by default the
     * fragment itself is the view.
     */
    protected AboutView asMenuView() {
        return this;
    }

    @Override
    public void showMenu(ArrayList<HorizontalListItem> menuList) {
        if (null != getActivity()) {
            // The first delivery creates the adapter, decoration and layout manager; later
            // deliveries only replace the adapter's items. Nothing happens while the fragment is
            // detached from an activity.
            if (menuAdapter == null) {
                menuAdapter = new HorizontalListAdapter(getActivity(), menuList);
                this.menuList.addItemDecoration(new HorizontalItemDecoration(getActivity(), menuList));
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                //设置Adapter
                this.menuList.setLayoutManager(manager);
                this.menuList.setAdapter(menuAdapter);
                menuAdapter.setOnViewClickListener(this);
            } else {
                menuAdapter.setItems(menuList);
            }
        }
    }

    @Override
    protected void initView(View view) {
        backButton = view.findViewById(R.id.iv_head_left);
        titleText = view.findViewById(R.id.tv_head_center);
        versionText = view.findViewById(R.id.tv_version);
        menuList = view.findViewById(R.id.rv_menu);

    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public BaseActivity getActivity2() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions follow the order built in AboutMenuModelImpl; indexes outside 0 to 2 are
        // ignored.
        if (position == 0) {
            //系统版本信息
            showToast(menuAdapter.getItem(position).itemTitle);
        } else if (position == 1) {
            //检测新版本
            showToast(getString(R.string.About_Current_New_Version));
        } else if (position == 2) {
            //用户协议
            openPolicy();
        }
    }

    @Override
    public void onItemChecked(boolean isChecked, int position) {

    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected void initWidgets() {
        if (null != getActivity()) {
            backButton.setImageResource(R.mipmap.icon_back);
            titleText.setText(R.string.portal_str_main_my_about);
        }

        ((AboutPresenter<?>) this.presenter).loadMenu();

        // Built as the version label, a colon, the app name, a space and the installed package's
        // versionName.
        String versionStr = getResources().getString(R.string.UI_About_Software_Version) + ":" + getString(R.string.app_name) + " " + DeviceUtils.getPackageInfo(getActivity()).versionName;

        versionText.setText(versionStr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_about;
    }

    @Override
    protected AboutPresenter<AboutView> createPresenter() {
        return new AboutPresenterImpl();
    }

    private void showToast(final String message) {
        if (null != getActivity()) {
            // Posts to the UI thread so toasts can be requested from any thread; calls are dropped
            // while no activity is attached.
            getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
        }
    }


    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1.0 fully darkens whatever lies behind the dialog.
        return 1.0f;
    }

}
