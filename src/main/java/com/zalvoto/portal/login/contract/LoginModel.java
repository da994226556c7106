/*
 * Declares the login operations a presenter can call: saving login info, verifying a login, and
 * loading a policy string and a count. Each operation except saveLogin delivers its result through
 * a BaseObserver.
 */
package com.zalvoto.portal.login.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_base.login.bean.LoginResponse;

/**
 * 登录业务逻辑的抽象类
 */
public abstract class LoginModel extends NamedBase {

    public LoginModel() {
        super();
    }

    public abstract void saveLogin(LoginInfo info);

    /**
     * 登录验证
     *
     * @param info     用户信息
     * @param callback 登录结果回调
     */
    public abstract void login(LoginInfo info, BaseObserver<LoginResponse> callback);

    public abstract void loadPolicy(Context context, BaseObserver<String> callback);

    public abstract void loadCount(BaseObserver<Integer> callback);
}
