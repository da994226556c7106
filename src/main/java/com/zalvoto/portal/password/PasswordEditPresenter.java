/*
 * Password-change contract: validating a new password, and submitting the old and new passwords
 * with the response delivered to the given RxJava Observer.
 */
package com.zalvoto.portal.password;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.portal.password.modify.bean.EditUserPasswordResponse;

import io.reactivex.Observer;

public abstract class PasswordEditPresenter extends NamedBase {

    public abstract void validatePassword(String newPassword);

    public abstract void editPassword(String oldPassword, String newPassword, Observer<EditUserPasswordResponse> observer);
}
