/*
 * Presenter contract for account credentials: storing a user name and password, and checking a new
 * password against the old one and a ciphertext form.
 */
package com.zalvoto.portal.password;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class CredentialPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void setAccountInfo(String userName, String password);

    /**
     * 密码输入检查
     */
    public abstract boolean isPasswordValid(String newPass, String oldPass, String ciphertextNew);

}
