package com.zalvoto.portal.login.model;

import com.zalvoto.portal.login.contract.BaseLoginModel;

/**
 * 默认的登录业务逻辑
 */
public class DefaultLoginModel extends BaseLoginModel {
}
