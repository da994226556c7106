package com.zalvoto.portal.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 登录控制的抽象类
 */
public abstract class LoginPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * 加载产品的标题
     */
    public abstract void loadTitle();

    /**
     * 获取标题
     *
     * @return 返回登录界面的标题
     */
    public abstract String getTitle();
}
