package com.zalvoto.portal.data.api;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_base.login.bean.LoginResponse;

import java.util.List;

/**
 * 登录数据控制接口
 */
public abstract class LoginModel extends NamedBase {
    /**
     * 登录数据校验
     * @param name
     * @param userName
     * @param password
     * @return
     */
    public abstract  boolean checkInput(String name, String userName, String password);

    /**
     * 查找登录信息
     * @param loginInfo
     * @return
     */
    public abstract List<LoginInfo> findLoginInfos(LoginInfo loginInfo);

    /**
     * 加载登录信息
     * @return
     */
    public abstract List<LoginInfo> loadSavedLogins();

    /**
     *  请求服务器信息
     * @param context
     * @param observer 请求结果返回订阅
     */
    public  abstract void requestServerInfo(Context context, BaseObserver<String> observer);

    /**
     * 登录
     * @param loginInfo 登录信息
     * @param observer 登录请求结果订阅
     */
    public abstract void login(LoginInfo loginInfo, BaseObserver<LoginResponse> observer);

    /**
     * 查询版本信息 (发现新版本)
     * @param observer
     */
    public abstract void queryVersion(BaseObserver<Integer> observer);

    /**
     * 获取当前登录的地址信息、账号信息
     * @return
     */
    public abstract LoginInfo getCurrentLogin();

    /**
     * 清除登录信息
     * @param loginInfo
     */
    public abstract void removeLoginInfo(LoginInfo loginInfo);
}
