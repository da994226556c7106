/*
 * Empty base for login models; it adds nothing to NamedBase.
 */
package com.zalvoto.portal.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

/**
 * 登录数据模型的父类
 */
public abstract class BaseLoginModel extends NamedBase {


    public BaseLoginModel() {
        super();
    }
}
