package com.zalvoto.portal.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 登录界面的抽象类
 */
public interface LoginView extends BaseView {

}
