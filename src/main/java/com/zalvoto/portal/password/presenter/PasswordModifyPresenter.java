/*
 * Validates the three password fields and runs the change request for a PasswordEditView, handing
 * the network and storage work to a PasswordModifyModel. isPasswordValid reports the first failing
 * rule through the view and returns false. setAccountInfo shows progress and runs the request; a
 * "success" status persists the new password and lets the view finish, while any other result or
 * an error hides progress and shows the failure message.
 */
package com.zalvoto.portal.password.presenter;

import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.device.InputValidator;
import com.zalvoto.portal.password.modify.bean.EditUserPasswordResponse;
import com.zalvoto.portal.password.CredentialPresenter;
import com.zalvoto.portal.password.PasswordEditPresenter;
import com.zalvoto.portal.password.PasswordEditView;
import com.zalvoto.portal.password.model.PasswordModifyModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PasswordModifyPresenter extends CredentialPresenter<PasswordEditView> {
    private final PasswordEditPresenter model;

    public PasswordModifyPresenter() {
        this.model = new PasswordModifyModel();
    }

    /**
     * 判断输入的旧密码、新密码及确认新密码是否符合规范
     */
    @Override
    public boolean isPasswordValid(String oldPassword, String newPassword, String reNewPassword) {
        if (oldPassword == null || oldPassword.isEmpty()) {
            getView().showSuccess(getView().getActivity2().getResources().getString(R.string.portal_psw_warr_oldpsw_empty));
            return false;
        }
        // The new password needs 8 to 16 characters and a strength above 2 from InputValidator.
        // For example, a 7-character or 17-character entry is rejected before strength is checked.
        if (newPassword == null || newPassword.isEmpty()
                || newPassword.length() < 8 || newPassword.length() > 16
                || InputValidator.getPasswordStrength(newPassword, 3) <= 2) {
            getView().showSuccess(getView().getActivity2().getResources().getString(R.string.portal_psw_warr_newpsw_not_suport));
            return false;
        }
        // Checked last, so a mismatch is reported only when both the old and new passwords already
        // passed.
        if (!newPassword.equals(reNewPassword)) {
            getView().showSuccess(getView().getActivity2().getResources().getString(R.string.portal_psw_warr_psw_not_match));
            return false;
        }
        return true;
    }

    // 更新密码信息，请求网络修改密码
    @Override
    public void setAccountInfo(String oldPsw, String newPsw) {
        // Progress stays up until onNext or onError hides it. These callbacks come from the
        // model's io thread.
        getView().getActivity2().showProgress(NetworkConstants.networkLimit);
        model.editPassword(oldPsw, newPsw, new Observer<EditUserPasswordResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EditUserPasswordResponse response) {
                // Each call is guarded because the view or its activity may be gone by the time
                // the response arrives.
                if (getView() != null && getView().getActivity2() != null) {
                    getView().getActivity2().hideProgress();
                }
                if (response != null && "success".equals(response.getStatus())) {
                    // The stored password changes only after the server reports success, so a
                    // failed attempt keeps the old credentials for the next login.
                    model.validatePassword(newPsw);

                    if (getView() != null)
                        getView().dismissLoading();
                } else {
                    // A non-success or null response goes through the same path as a network
                    // error, carrying the localized modify-failed message.
                    onError(new IllegalArgumentException(DelegateApplication.getInstance().mApplication.getResources().getString(R.string.portal_str_warr_modify_password_error)));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    if (getView().getActivity2() != null) {
                        getView().getActivity2().hideProgress();
                    }
                    getView().showFailure(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
