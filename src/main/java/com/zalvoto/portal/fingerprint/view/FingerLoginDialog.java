/*
 * Full-screen login dialog fragment that signs the saved user in with a fingerprint instead of a
 * password. Each onResume, and each tap on the finger icon or hint text, opens a non-cancelable
 * prompt and starts recognition through the FingerprintIdentify helper built in initWidgets. A
 * match calls presenter.loadTitle(), which in FingerLoginPresenter runs the network login. The
 * presenter later calls refresh() on this view, which opens MainActivity and finishes the host.
 * The back arrow, the password-login link and the Back key each open LoginActivity and finish the
 * host instead of only dismissing the fragment, and the presenter reaches this view through
 * getActivity2, getItemText and showMessage.
 */
package com.zalvoto.portal.fingerprint.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.contract.LoginMessageView;
import com.zalvoto.portal.login.contract.LoginPresenter;
import com.zalvoto.portal.login.presenter.FingerLoginPresenter;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.main.view.MainActivity;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerLoginDialog extends BaseDialog<LoginMessageView, LoginPresenter<LoginMessageView>> implements
    LoginMessageView,View.OnClickListener, BaseFingerprint.ExceptionListener, DialogInterface.OnKeyListener {


    /**
     * Prompt dialog created lazily by showFingerDialog and reused; it is closed by dismissDialog
     * or by its own cancel button.
     */
    private Dialog dialog;
    private AppCompatTextView userNameView;
    private View backView;
    private View fingerView;
    private AppCompatTextView fingerWarrView;
    private View passwordLoginView;
    /**
     * 指纹 登录接口
     */
    private FingerprintIdentify fingerprintIdentify;

    /**
     * Starts the fingerprint login: FingerLoginPresenter.loadTitle shows a loading indicator and
     * signs in with the saved LoginInfo.
     */
    private void refreshTitle() {
        presenter.loadTitle();
    }

    private void dismissDialog() {
        // Closes only the prompt; the fragment and any login already started are left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static FingerLoginDialog newInstance() {
        return new FingerLoginDialog();
    }

    /**
     * 指纹识别
     */
    private void startIdentify() {

        // Only onSucceed moves on to login; a lock or failure closes just the prompt, so the user
        // can try again with the finger icon or switch to password login.
        fingerprintIdentify.startIdentify(5, new BaseFingerprint.IdentifyListener() {

            @Override
            public void onSucceed() {
                showToast(getString(R.string.portal_finger_warr_verify_pass));
                // Order: toast, close the prompt, then start the network login; this fragment
                // stays up until refresh() finishes the host.
                dismissDialog();
                refreshTitle();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                showToast(getString(R.string.portal_finger_warr_verify_fail_wait) );
                dismissDialog();
            }

            // Example: i = 2 fills the placeholder with "2"; the prompt stays open.
            @Override
            public void onNotMatch(int i) {
                /**
                 * 提示剩余次数
                 */
                showToast(String.format(getString(R.string.portal_finger_warr_fail_count),String.valueOf(i)));

            }

            @Override
            public void onFailed(boolean b) {
                // Handled the same way as a device lock.
                showToast(getString(R.string.portal_finger_warr_verify_fail_wait) );
                dismissDialog();
            }
        });
    }

    /**
     * 指纹识别 对话框
     */
    private void showFingerDialog() {
        // Same guard as FingerAuthDialog.showFingerDialog: a detached host, a helper not yet
        // built, or any false library check gives the exception toast and no prompt.
        if (getActivity() == null || fingerprintIdentify == null || !fingerprintIdentify
            .isHardwareEnable() || !fingerprintIdentify.isRegisteredFingerprint() || !fingerprintIdentify.isFingerprintEnable()) {
            showToast(getString(R.string.portal_finger_warr_exception_wait));
            return;
        }


        // Built once per fragment and reused; cancel and outside touches are disabled, so only the
        // cancel button or code closes it.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.Dialog);
            dialog.setContentView(R.layout.portal_finger_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Cancel stops recognition and closes the prompt but keeps this fragment, whose finger
        // icon can start again.
        View view = dialog.findViewById(R.id.tv_cancel);
        view.setOnClickListener(v -> {
            // 点击取消按钮取消指纹识别
            if (fingerprintIdentify != null) {
                fingerprintIdentify.cancelIdentify();
            }
            dialog.dismiss();
        });

        // Called on every pass, including when the prompt was already showing.
        startIdentify();
    }

    @Override
    protected void initData() {
        // Catches Back on the fragment's own dialog; getDialog() returns null when the fragment is
        // not shown as a dialog, hence the check.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
        backView.setOnClickListener(this);
        fingerView.setOnClickListener(this);
        fingerWarrView.setOnClickListener(this);
        // The password-login link is handled in onClick next to the back arrow.
        passwordLoginView.setOnClickListener(this);
    }

    @Override
    protected LoginMessageView createView() {

        // createView and getPortalView both return this fragment, so the presenter talks to it
        // through LoginMessageView.
        return getPortalView();
    }

    /**
     * 提供V层对象给子类
     */
    protected LoginMessageView getPortalView(){
        return this;
    }
    @Override
    public void refresh() {
        // Called by the presenter once the login policy has loaded. CLEAR_TOP with SINGLE_TOP
        // reuses an existing MainActivity in the task and removes the activities above it;
        // finishing the host takes this login screen off the back stack.
        if(getActivity() != null){
            showToast(getResources().getString(R.string.Login_succ));
            Intent intent =
                    new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void showMessage(String message) {
        // The presenter's login and sync errors reach the user through this toast.
        showToast(message);
    }

    @Override
    public BaseActivity getActivity2() {
        return  (BaseActivity) getActivity();
    }

    @Override
    public String getItemText(@StringRes int ResId) {
        // Returns an empty string when detached, so the presenter's progress text still builds: ""
        // + 42 + "%" gives "42%".
        if(getActivity() == null) {
            return "";
        }
        return getActivity().getString(ResId);
    }

    @Override
    public void onClick(View v) {
        // The back arrow here, the password link below and Back in onKey all open LoginActivity
        // with the same flags and finish the host, so the host is not left under the login screen.
        if(v.getId() == R.id.iv_back) {
            if(getActivity() != null){
                Intent intent =
                        new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        } else if( v.getId() == R.id.iv_finger || v.getId() == R.id.tv_fingerWarr) {
            // Retry path after a lock, a failure or a cancel has closed the prompt.
            showFingerDialog();
        } else if (v.getId() == R.id.tv_pswLogin) {
            /**
             * 进入密码登录界面
             */
            if(getActivity() != null){
                Intent intent =
                        new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, hence its place in onCreate.
        setStyle(STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogCommonContentBGStatue);
    }

    @Override
    public void onDestroyView() {
        // Cancelling recognition and closing the prompt here keeps the activity-bound prompt from
        // outliving this view.
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
        }
        dismissDialog();
        super.onDestroyView();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the fragment is not just dismissed and the user goes to
        // LoginActivity instead; other keys return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getActivity() != null){
                Intent intent =
                        new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new prompt and recognition round.
        showFingerDialog();
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected void initWidgets() {
        // Uses getTitle, which only reads the cached user name; loadTitle would start the login.
        userNameView.setText(presenter.getTitle());

        fingerprintIdentify = new FingerprintIdentify(getActivity2());

        fingerprintIdentify.setSupportAndroidL(true);
        // The listener is set before init(), so exceptions reported during init reach
        // onCatchException.
        fingerprintIdentify.setExceptionListener(this);
        fingerprintIdentify.init();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.portal_finger_login;
    }

    @Override
    protected LoginPresenter<LoginMessageView> createPresenter() {

        return  new FingerLoginPresenter();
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
        return 1.0f;
    }


    public void showToast(final String message) {
        // Returns when detached; otherwise it posts to the UI thread, so library and presenter
        // callbacks may call it from any thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
    }

    @Override
    protected void initView(View view) {
        // The views bound here are used by initData and initWidgets, so this has to run first.
        backView = view.findViewById(R.id.iv_back);
        AppCompatImageView userImageView = view.findViewById(R.id.iv_userImg);
        userNameView = view.findViewById(R.id.tv_userName);
        fingerView = view.findViewById(R.id.iv_finger);
        fingerWarrView = view.findViewById(R.id.tv_fingerWarr);
        passwordLoginView = view.findViewById(R.id.tv_pswLogin);
    }

    @Override
    public void onCatchException(Throwable e) {
        // Exceptions from the library are shown as their message text.
        showToast(e.getMessage());
    }
}
