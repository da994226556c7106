package com.zalvoto.portal.data.api;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_db.login.LoginInfo;

import java.util.List;

/**
 * Presenter side of the login screen. Unlike LoginModel.login, which takes a LoginInfo, login here
 * takes the raw form fields, port still as text, plus the sslEnabled flag.
 */
public abstract class LoginPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * 校验输入数据
     * @param name
     * @param userName
     * @param password
     * @return
     */
    public abstract boolean checkInput(String name, String userName, String password);
    /**
     * 查询登陆信息
     * @param loginInfo
     */
    public abstract List<LoginInfo> findLoginInfos(LoginInfo loginInfo);
    /**
     * 加载登陆信息
     */
    public abstract List<LoginInfo> loadSavedLogins();
    /**
     * 调用登录服务器
     * @param name
     * @param address
     * @param port
     * @param userName
     * @param password
     */
    public abstract void login(String name, String address, String port, String userName, String password, boolean sslEnabled);
    /**
     * 查找登录信息
     * @return
     */
    public abstract LoginInfo getCurrentLogin();

}
