/*
 * Full-screen dialog where the user enters the old password and the new one twice, with an eye
 * icon per field that switches it between masked and plain text. Submit hides the keyboard, asks
 * the presenter to validate the fields and, only if they pass, to send the change; the presenter
 * then calls back into showSuccess, showFailure and dismissLoading. After a successful change the
 * fragment turns off the fingerprint-login flag, stops NetManager, opens SplashActivity and
 * finishes the current activity.
 */
package com.zalvoto.portal.password.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.splash.view.SplashActivity;
import com.zalvoto.portal.password.CredentialPresenter;
import com.zalvoto.portal.password.PasswordEditView;
import com.zalvoto.portal.password.presenter.PasswordModifyPresenter;

public class PasswordModifyFragment extends BaseDialog implements PasswordEditView, View.OnClickListener {
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private AppCompatEditText oldPasswordEdit;
    private AppCompatEditText newPasswordEdit;
    private AppCompatEditText confirmPasswordEdit;
    private AppCompatTextView submitButton;
    private AppCompatImageView oldPasswordToggle;
    private AppCompatImageView newPasswordToggle;
    private AppCompatImageView confirmPasswordToggle;

    public static PasswordModifyFragment newInstance() {
        return new PasswordModifyFragment();
    }

    @Override
    protected void initView(View rootView) {
        this.backButton = rootView.findViewById(R.id.iv_head_left);
        this.titleView = rootView.findViewById(R.id.tv_head_center);
        this.oldPasswordEdit = rootView.findViewById(R.id.et_oldPsw);
        this.newPasswordEdit = rootView.findViewById(R.id.et_newPsw);
        this.confirmPasswordEdit = rootView.findViewById(R.id.et_newPsw_confirm);
        this.submitButton = rootView.findViewById(R.id.tv_submit);
        this.oldPasswordToggle = rootView.findViewById(R.id.password_see_old);
        this.newPasswordToggle = rootView.findViewById(R.id.password_see_new);
        this.confirmPasswordToggle = rootView.findViewById(R.id.password_see_new_confirm);
    }

    @Override
    protected void initData() {
        // All five clickable views share this fragment as listener, and onClick tells them apart
        // by view id.
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.oldPasswordToggle.setOnClickListener(this);
        this.newPasswordToggle.setOnClickListener(this);
        this.confirmPasswordToggle.setOnClickListener(this);
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1 darkens whatever lies behind the dialog fully.
        return 1F;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_psw_modify;
    }

    @Override
    protected CredentialPresenter<PasswordEditView> createPresenter() {
        return new PasswordModifyPresenter();
    }

    protected PasswordEditView getPresenterView() {
        return this;
    }

    @Override
    protected void initWidgets() {
        this.backButton.setImageResource(R.mipmap.icon_back);
        this.titleView.setText(R.string.portal_str_title_psw_modify);
        // Every field starts masked with the invisible-eye icon, matching the masked state that
        // togglePasswordVisibility checks for.
        this.hidePassword(oldPasswordEdit, oldPasswordToggle);
        this.hidePassword(newPasswordEdit, newPasswordToggle);
        this.hidePassword(confirmPasswordEdit, confirmPasswordToggle);
    }

    private void hidePassword(AppCompatEditText editText, AppCompatImageView imageView) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        imageView.setImageResource(R.drawable.password_invisible);
    }

    // 提交待修改的密码信息
    private void submitPasswordChange() {
        // A null Editable on any field stops the submit without a message.
        if (oldPasswordEdit.getText() == null || newPasswordEdit.getText() == null
                || confirmPasswordEdit.getText() == null) {
            return;
        }

        // The raw cast reaches the presenter's validation and request methods. setAccountInfo is
        // only reached when all three checks pass.
        boolean isValid = ((CredentialPresenter) this.presenter).isPasswordValid(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString());
        if (!isValid) {
            return;
        }

        ((CredentialPresenter) this.presenter).setAccountInfo(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_head_left) {
            dismiss();
        } else if (view.getId() == R.id.tv_submit) {
            // The keyboard is dismissed for each field before submitting, so toasts and progress
            // are not hidden behind it.
            hideSoftKeyboard(oldPasswordEdit);
            hideSoftKeyboard(newPasswordEdit);
            hideSoftKeyboard(confirmPasswordEdit);
            submitPasswordChange();
        } else if (view.getId() == R.id.password_see_old) {
            togglePasswordVisibility(oldPasswordEdit, oldPasswordToggle);
        } else if (view.getId() == R.id.password_see_new) {
            togglePasswordVisibility(newPasswordEdit, newPasswordToggle);
        } else if (view.getId() == R.id.password_see_new_confirm) {
            togglePasswordVisibility(confirmPasswordEdit, confirmPasswordToggle);
        }
    }

    private void hideSoftKeyboard(View target) {
        try {
            ((InputMethodManager) this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(target.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.info("->HideSoftKeyBoard() Exception: " + e.getMessage());
        }

    }

    private void togglePasswordVisibility(AppCompatEditText editText, AppCompatImageView imageView) {
        // Any input type other than the visible-password combination counts as masked, so the
        // first tap always reveals the text.
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.drawable.password_visible);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.drawable.password_invisible);
        }
    }

    @Override
    public void showSuccess(String value) {
        if (getActivity() != null) {
            // Switches to the UI thread, because presenter callbacks arrive on the model's io
            // scheduler.
            getActivity().runOnUiThread(() -> ToastHelper.showToast(value));
        }
    }

    @Override
    public void showFailure(String value) {
        // Failures use the same toast path as success messages.
        showSuccess(value);
    }

    @Override
    public void dismissLoading() {
        if (getActivity() != null) {
            showSuccess(getActivity().getString(R.string.portal_psw_warr_modify_psw_success));
            // After the password change, fingerprint login is switched off and networking stopped
            // before SplashActivity opens. CLEAR_TOP with SINGLE_TOP reuses an existing splash
            // instance and closes activities above it.
            PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_flag_login_finger", false);
            NetManager.getInstance().stop();
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    protected BaseView createView() {
        // The fragment itself is the view given to the presenter.
        return getPresenterView();
    }
}
