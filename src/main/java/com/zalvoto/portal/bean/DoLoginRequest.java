/*
 * Describes the login request body that Simple XML turns into a request element, with version,
 * systemType and clientType as attributes and token and content as child elements. The attributes
 * start with fixed values, the token is read from stored preferences when the object is built, and
 * content holds the user name and password the caller sets before the request is serialized.
 */
package com.zalvoto.portal.bean;

import com.zalvoto.common.util.PrefsUtils;
import com.zalvoto.f_tvt_net.app.ApplicationHolder;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets reading skip XML nodes that no field maps to, and the token is fetched
 * through PrefsUtils.getString2 under the key nvms_token once per construction, so a token stored
 * later only reaches requests built after it.
 */
@Root(name = "request",strict = false)
public class DoLoginRequest {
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
    String token = PrefsUtils.getString2(ApplicationHolder.getApplication(),"nvms_token","");

   /**
    * Stays null until setContent is called; because it is not required, a null content is left out
    * of the XML instead of causing an error.
    */
   @Element(name = "content",required = false)
    Content content;
    public String getClientType() {
        return clientType;
    }

    public Content getContent() {
        return content;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Root(name = "content",strict = false)
    public static class Content {
        @Element(name = "password",required = false)
        String password;
        @Element(name = "userName",required = false)
        String userName;

        public String getPassword() {
            return password;
        }

        public String getUserName() {
            return userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

}
