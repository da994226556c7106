/*
 * Adapts the screen-level LoginModel contract onto the data-layer LoginModelImpl of the same
 * simple name, forwarding each of the four calls to it and passing callers' observers straight
 * through.
 */
package com.zalvoto.portal.login.model;

import android.content.Context;

import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_base.login.bean.LoginResponse;
import com.zalvoto.portal.login.contract.LoginModel;

/**
 * 登录业务逻辑的实现类
 */
public class LoginModelImpl extends LoginModel {

    //登录数据模型
    private final com.zalvoto.portal.data.login.LoginModelImpl repository;

    /**
     * 创建一个登录界面的数据模型
     */
    public LoginModelImpl() {
        super();
        // The fully qualified name is needed because this class shares the simple name
        // LoginModelImpl with the repository type.
        this.repository = new com.zalvoto.portal.data.login.LoginModelImpl();
    }

    @Override
    public void login(LoginInfo info, BaseObserver<LoginResponse> callback) {
        repository.login(info, callback);
    }

    @Override
    public void saveLogin(LoginInfo info) {
        repository.removeLoginInfo(info);
    }

    @Override
    public void loadPolicy(Context context, BaseObserver<String> callback) {
        repository.requestServerInfo(context, callback);
    }

    @Override
    public void loadCount(BaseObserver<Integer> callback) {
        repository.queryVersion(callback);
    }
}
