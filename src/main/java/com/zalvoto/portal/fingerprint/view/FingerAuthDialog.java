/*
 * Full-screen dialog fragment that confirms the saved user with a fingerprint and, on a match,
 * records in preferences that fingerprint login is turned on. The presenter supplies the user name
 * shown in the header. initWidgets builds the FingerprintIdentify helper, and showFingerDialog and
 * startIdentify both use it. Each onResume, and each tap on the finger icon or its hint text,
 * opens a small non-cancelable prompt and starts recognition. A match closes the prompt and this
 * fragment, which then notifies the optional DismissListener; a device lock or a failure closes
 * only the prompt, so the user can try again from this screen.
 */
package com.zalvoto.portal.fingerprint.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.contract.LoginView;
import com.zalvoto.portal.login.contract.TextPresenter;
import com.zalvoto.portal.login.presenter.FingerAuthPresenter;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerAuthDialog extends BaseDialog<LoginView, TextPresenter<LoginView>> implements LoginView,
    BaseFingerprint.ExceptionListener, View.OnClickListener {

    /**
     * 指纹识别
     */
    private FingerprintIdentify fingerprintIdentify;
    /**
     * 指纹验证确定框
     */
    private Dialog dialog;
    /**
     * Optional callback run from onDismiss and set through setDismissListener; it fires for every
     * dismissal of this fragment, including the back arrow and a successful match.
     */
    private DismissListener dismissListener;
    private AppCompatTextView userNameView;
    private View backView;
    private View fingerView;
    private AppCompatTextView fingerWarrView;

    /**
     * 关闭指纹对话框
     */
    private void dismissFingerDialog() {
        // Guarded so any callback or lifecycle step can call it, whether or not the prompt exists
        // or is showing; it never dismisses this fragment itself.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static FingerAuthDialog newInstance() {
        return new FingerAuthDialog();
    }

    /**
     * 指纹识别
     */
    private void startIdentify() {

        // Only onSucceed closes this fragment; the other outcomes leave it open, so the finger
        // icon or hint text can start a new round.
        fingerprintIdentify.startIdentify(5, new BaseFingerprint.IdentifyListener() {

            @Override
            public void onSucceed() {
                showToast(getString(R.string.portal_finger_warr_verify_pass));
                //更新 SP 标识
                PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication
                    , "sp_flag_login_finger" , true);
                // The preference is written before dismiss(), so a DismissListener reacting in
                // onDismiss already sees sp_flag_login_finger set to true.
                dismissFingerDialog();
                // Closes this fragment; onDismiss then calls the DismissListener.
                dismiss();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                showToast(getString(R.string.portal_finger_warr_verify_fail_wait) );
                // Locked: only the prompt closes, and identification must be started again by a
                // tap or the next onResume.
                dismissFingerDialog();
            }

            // Example: with i = 3 the format placeholder receives "3"; the prompt stays open.
            @Override
            public void onNotMatch(int i) {
                /**
                 * 提示剩余次数
                 */
                showToast(String.format(getString(R.string.portal_finger_warr_fail_count),String.valueOf(i)));

            }

            @Override
            public void onFailed(boolean b) {
                // Failure is handled like a lock: a toast, then only the prompt is closed.
                showToast(getString(R.string.portal_finger_warr_verify_fail_wait) );
                dismissFingerDialog();
            }
        });
    }

    /**
     * 指纹识别 对话框
     */
    private void showFingerDialog() {
        // Bails out with a toast when the fragment is detached, when initWidgets has not yet built
        // the helper, or when any of the three library checks is false; no prompt is created in
        // that case.
        if (getActivity() == null || fingerprintIdentify == null || !fingerprintIdentify
            .isHardwareEnable() || !fingerprintIdentify.isRegisteredFingerprint() || !fingerprintIdentify.isFingerprintEnable()) {
            showToast(getString(R.string.portal_finger_warr_exception_wait));
            return;
        }

        // Built once with the activity as context and then reused; cancel and outside touches are
        // both disabled, so only the cancel button or code closes it.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.Dialog);
            dialog.setContentView(R.layout.portal_finger_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // Avoids a second show() when onResume and a tap both reach here while the prompt is
        // already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Cancel stops recognition through the library and closes the prompt; this fragment stays
        // open.
        View view = dialog.findViewById(R.id.tv_cancel);
        view.setOnClickListener(v -> {
            // 点击取消按钮取消指纹识别
            if (fingerprintIdentify != null) {
                fingerprintIdentify.cancelIdentify();
            }
            dialog.dismiss();
        });

        // Called on every pass, even when the prompt was already showing.
        startIdentify();
    }

    @Override
    protected void initData() {
        // The back arrow dismisses; the finger icon and the hint text both reopen the prompt (see
        // onClick).
        backView.setOnClickListener(this);
        fingerView.setOnClickListener(this);
        fingerWarrView.setOnClickListener(this);
    }

    @Override
    protected LoginView createView() {
        return this;
    }

    /**
     * 提供V层对象给子类
     */
    protected LoginView getPortalView(){
        return this;
    }
    @Override
    protected void initView(View view) {
        // The views bound here are used by initData and initWidgets, so initView has to run before
        // both.
        backView = view.findViewById(R.id.iv_back);
        AppCompatImageView userImageView =  view.findViewById(R.id.iv_userImg);
        userNameView = view.findViewById(R.id.tv_userName);
        fingerView = view.findViewById(R.id.iv_finger);
        fingerWarrView = view.findViewById(R.id.tv_fingerWarr);
    }

    @Override
    public BaseActivity getActivity2() {
        // Requires the host to be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        return  (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            dismiss();
        } else if( v.getId() == R.id.iv_finger || v.getId() == R.id.tv_fingerWarr) {
            showFingerDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogCommonContentBGStatue);
    }

    @Override
    public void onDestroyView() {
        // Stops recognition and closes the prompt before the view goes, so the prompt, which is
        // built on the activity, does not stay on screen without this fragment.
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
        }
        dismissFingerDialog();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null-checked because setDismissListener is optional.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume opens the prompt again, so coming back to this screen starts a new round.
        showFingerDialog();
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected void initWidgets() {
        // The header text comes from the presenter's newest saved LoginInfo; userNameView must
        // already be bound by initView.
        userNameView.setText(presenter.loadTitle());

        // The helper must exist before onResume calls showFingerDialog; otherwise the guard there
        // shows the exception toast instead.
        fingerprintIdentify = new FingerprintIdentify(getActivity2());

        fingerprintIdentify.setSupportAndroidL(true);
        // The exception listener is set before init(), so exceptions the library reports during
        // init reach onCatchException.
        fingerprintIdentify.setExceptionListener(this);
        fingerprintIdentify.init();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.portal_finger_auth;
    }

    @Override
    protected TextPresenter<LoginView> createPresenter() {
        return  new FingerAuthPresenter();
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


    public FingerAuthDialog setDismissListener(DismissListener d) {
        this.dismissListener = d;
        return this;
    }

    private void showToast(final String message) {
        // Returns silently when detached; otherwise it posts to the UI thread, so callers on any
        // thread may use it.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
    }

    @Override
    public void onCatchException(Throwable e) {
        // Exceptions from the library are shown to the user as their message text.
        showToast(e.getMessage());
    }
}
