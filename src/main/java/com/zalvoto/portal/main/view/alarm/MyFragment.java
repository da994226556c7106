/*
 * Shows the "My" screen: a title plus a vertical list of items that FunctionListPresenter delivers
 * through showHorizontalItems. Tapping a row opens a settings dialog or the exit confirmation,
 * chosen by position. The switch on row 3 turns fingerprint login on or off and stores the choice
 * as the "sp_flag_login_finger" preference. While that switch changes, the FingerprintIdentify
 * instance built in initListeners is queried for hardware, enablement and enrolled fingers. Each
 * rejected or declined attempt to turn the switch on writes false and asks the presenter to
 * refresh, and closing FingerAuthDialog also triggers a refresh through onDismiss.
 */
package com.zalvoto.portal.main.view.alarm;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseFragment;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.widget.decoration.HorizontalItemDecoration;
import com.zalvoto.f_tvt_base.menu.HorizontalListAdapter;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.about.ui.AboutFragment;
import com.zalvoto.portal.alarm2.FunctionListPresenter;
import com.zalvoto.portal.base.HorizontalListView;
import com.zalvoto.portal.base.RefreshablePresenter;
import com.zalvoto.portal.fingerprint.view.FingerAuthDialog;
import com.zalvoto.portal.mycenter.CommonSettingFragment;
import com.zalvoto.portal.mycenter.LocalSettingFragment;
import com.zalvoto.portal.mycenter.MyCenterFragment;
import com.zalvoto.portal.splash.view.SplashActivity;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.ArrayList;

/**
 * 描述：我的
 */
public class MyFragment extends BaseFragment implements HorizontalListView, View.OnClickListener
        , HorizontalListAdapter.OnItemActionListener, BaseFingerprint.ExceptionListener, DismissListener {

    private AppCompatTextView titleView;
    private RecyclerView menuList;

    /**
     * Created on the first showHorizontalItems call. Later calls only replace its items.
     */
    private HorizontalListAdapter menuAdapter;

    /**
     * Set up in initListeners and dereferenced in onItemChecked without a null check, so that
     * method relies on initListeners having run.
     */
    private FingerprintIdentify fingerprintManager;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    /**
     * Exceptions reported by the fingerprint library are ignored.
     */
    @Override
    public void onCatchException(Throwable e) {

    }

    /**
     * Skipped when detached. Otherwise the toast is posted to the UI thread.
     */
    @Override
    public void showItemTitle(String title) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(title));
        }
    }

    /**
     * The left button does nothing. The right button stops NetManager, starts SplashActivity with
     * CLEAR_TOP | SINGLE_TOP, and finishes the current host activity.
     */
    private void showExitConfirm() {
        if (getActivity() != null) {
            DialogUtils.showConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.No_Use_Exit_Soft)
                    , new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                        }

                        @Override
                        public void onRightButtonClick() {
                            if (getActivity() != null) {
                                // 账户退出 返回登录界面
                                NetManager.getInstance().stop();

                                Intent intent = new Intent(getActivity(), SplashActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    });
        }
    }

    /**
     * Declining writes false and refreshes the list. Accepting opens FingerAuthDialog with this
     * fragment as dismiss listener, so its close refreshes through onDismiss. This method never
     * writes true.
     */
    private void showFingerLoginDialog() {
        DialogUtils.showConfirmDialog(getActivity()
                , getString(R.string.portal_finger_warr_open_finger_login)
                , new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
                        reloadMyData();
                    }

                    @Override
                    public void onRightButtonClick() {
                        if (getActivity() != null) {
                            FingerAuthDialog fragment = FingerAuthDialog.newInstance();
                            fragment.setDismissListener(MyFragment.this);
                            fragment.show(getActivity().getSupportFragmentManager(), "FingerAuthFragment");
                        }
                    }
                });
    }

    /**
     * The decoration and adapter are built from the first item list only. The decoration keeps
     * that first list even after setItems replaces the adapter's items.
     */
    @Override
    public void showHorizontalItems(ArrayList<HorizontalListItem> items) {

        if (getActivity() != null) {
            if (menuAdapter == null) {
                menuAdapter = new HorizontalListAdapter(getActivity(), items);
                menuList.addItemDecoration(new HorizontalItemDecoration(getActivity(), items));
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                menuList.setLayoutManager(mLayoutManager);
                menuList.setAdapter(menuAdapter);
                menuAdapter.setOnViewClickListener(this);
            } else {
                menuAdapter.setItems(items);
            }

        }
    }

    @Override
    protected BaseView createView() {
        return asMyView();
    }

    /**
     * Binds the header title and the item list.
     */
    @Override
    protected void initView(View parentView) {
        titleView = parentView.findViewById(R.id.tv_head_center);
        menuList = parentView.findViewById(R.id.rv_menu);
    }

    /**
     * Sets the title only when attached, then asks the presenter for the item list.
     */
    @Override
    protected void initData() {
        if (getActivity() != null) {
            titleView.setText(R.string.portal_str_main_my);
        }
        ((RefreshablePresenter) presenter).refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_my;
    }

    /**
     * Builds the fingerprint helper from the host activity and sets the Android L flag and
     * exception listener before calling init().
     */
    @Override
    protected void initListeners() {
        fingerprintManager = new FingerprintIdentify((BaseActivity) getActivity());
        fingerprintManager.setSupportAndroidL(true);
        fingerprintManager.setExceptionListener(this);
        fingerprintManager.init();
    }

    /**
     * Returns the presenter under the RefreshablePresenter type that initData and reloadMyData
     * cast to.
     */
    @Override
    protected RefreshablePresenter<HorizontalListView> createPresenter() {
        return new FunctionListPresenter();
    }

    protected HorizontalListView asMyView() {
        return this;
    }

    /**
     * Clicks take no action here.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Positions 0 to 5 map to fixed actions. Position 3 is the row whose switch onItemChecked
     * handles, so a tap on it does nothing. Each dialog is shown under its own fragment tag.
     */
    @Override
    public void onItemClick(int position) {

        if (getActivity() == null) return;

        if (position == 0) {
            MyCenterFragment.applyWindowParams().show(getActivity().getSupportFragmentManager(), "MyCenterFragment");
        } else if (position == 1) {
            LocalSettingFragment.applyWindowParams().show(getActivity().getSupportFragmentManager(), "LocalSetFragment");
        } else if (position == 2) {
            CommonSettingFragment.applyWindowParams().show(getActivity().getSupportFragmentManager(), "CommonSetFragment");
        } else if (position == 3) {
            // this entry has no action here
        } else if (position == 4) {
            AboutFragment.applyWindowParams().show(getActivity().getSupportFragmentManager(), "AboutFragment");
        } else if (position == 5) {
            showExitConfirm();
        }

    }

    @Override
    public void onItemChecked(boolean checked, int position) {
        // When NetConfig.flag is true, switching anything on is refused before the position check.
        // For example, checking row 3 stores false, refreshes, and shows the not-supported toast.
        if (NetConfig.flag && checked) {
            PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
            reloadMyData();
            showToast(getString(R.string.portal_finger_warr_not_suport_with_nat));
            return;
        }
        // Only the row-3 switch has any effect.
        if (position == 3) {
            if (checked) {
                // 打开指纹登录
                if (fingerprintManager.isHardwareEnable() && fingerprintManager.isFingerprintEnable() && fingerprintManager.isRegisteredFingerprint()) {
                    // Reached only when hardware is present, fingerprints are enabled, and a
                    // finger is enrolled.
                    showFingerLoginDialog();
                } else {
                    // 如果设备没有录入指纹或者没有指纹识别模块，直接刷新Fragment
                    PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
                    reloadMyData();

                    // Missing hardware shows the not-supported toast. Any other failed check shows
                    // the not-registered toast.
                    if (!fingerprintManager.isHardwareEnable()) {
                        showToast(getString(R.string.portal_finger_warr_not_suport));
                    } else {
                        showToast(getString(R.string.portal_finger_warr_not_register));
                    }
                }
            } else {
                // 指纹登录原本开启时提示已关闭
                if (fingerprintManager.isFingerprintEnable() && fingerprintManager.isRegisteredFingerprint() && PreferenceUtils.getBooleanWithDefault(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false)) {
                    // This toast appears only if the stored flag was true and fingerprints are
                    // still usable. The flag is then written false either way, with no refresh.
                    showToast(getString(R.string.portal_finger_warr_has_close));
                }
                // 关闭指纹登录
                PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
            }
        }
    }

    /**
     * Null when detached. The cast throws if the host is not a BaseActivity.
     */
    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    /**
     * Called when FingerAuthDialog closes, because showFingerLoginDialog registers this fragment
     * as its listener.
     */
    @Override
    public void onDismiss() {
        reloadMyData();
    }

    /**
     * Skipped when the presenter is null.
     */
    private void reloadMyData() {
        if (presenter != null) {
            ((RefreshablePresenter) presenter).refreshData();
        }
    }

    /**
     * No-op when detached. Otherwise the toast is posted to the UI thread.
     */
    private void showToast(String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(msg));
        }
    }
}
