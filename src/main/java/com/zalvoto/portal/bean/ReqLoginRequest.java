/*
 * Builds the same request element as the login body, with the fixed version, systemType and
 * clientType attributes and the stored nvms_token, but with no content child, so it carries no
 * user name or password.
 */
package com.zalvoto.portal.bean;

import com.zalvoto.common.util.PrefsUtils;
import com.zalvoto.f_tvt_net.app.ApplicationHolder;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "request",strict = false)
public class ReqLoginRequest {
    /**
     * 版本 约定
     */
    @Attribute(name = "version",empty = "")
    String version = "1.0";
    /**
     * 系统类型约定
     */
    @Attribute(name = "systemType",empty = "")
    String systemType  = "NVMS-5000";
    /**
     * 客户端类型约定
     */
    @Attribute(name = "clientType",empty = "")
    String clientType = "WEB/MOBILE/SYS";

    /**
     * 授权令牌
     */
    @Element(name = "token",required = false)
    String token = PrefsUtils.getString2(ApplicationHolder.getApplication(), "nvms_token","");


}
