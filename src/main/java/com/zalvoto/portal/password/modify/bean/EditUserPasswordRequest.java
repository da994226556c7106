/*
 * Models the XML change-password request for the Simple XML library. It has a request root with
 * version, systemType and clientType attributes, an optional content element holding the old
 * password, new password and user id, and an optional token element. Defaults are set when the
 * object is built, and the token is read at that moment through PrefsUtils under the key
 * nvms_token, so a later change needs setToken. Because strict is false, unknown XML parts are
 * ignored when reading.
 */
package com.zalvoto.portal.password.modify.bean;

import com.zalvoto.common.util.PrefsUtils;
import com.zalvoto.f_tvt_net.app.ApplicationHolder;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "request",strict = false)
public class EditUserPasswordRequest {
	@Attribute(name = "version",empty = "")
	String version ="1.0";
	@Attribute(name = "systemType",empty = "")
	String systemType = "NVMS-5000";
	@Attribute(name = "clientType",empty = "")
	String clientType = "WEB/MOBILE/SYS";
	/**
	 * Not required, so a null content is left out when writing and a missing one is accepted when
	 * reading.
	 */
	@Element(name = "content",required = false)
	Content content;
	@Element(name = "token",required = false)
	String token = PrefsUtils.getString2(ApplicationHolder.getApplication(), "nvms_token", "");
	public String getClientType() {
		return this.clientType;
	}
	public Content getContent() {
		return this.content;
	}
	public String getSystemType() {
		return this.systemType;
	}
	public String getToken() {
		return this.token;
	}
	public String getVersion() {
		return this.version;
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


	@Root(name = "content", strict = false)
	public static class Content {
		@Element(name = "oldPassword", required = false)
		String oldPassword ;
		@Element(name = "password", required = false)
		String password;
		@Element(name = "userId", required = false)
		String userId;
		public String getOldPassword() {
			return this.oldPassword;
		}
		public String getPassword() {
			return this.password;
		}
		public String getUserId() {
			return this.userId;
		}
		public void setOldPassword(String oldPassword) {
			this.oldPassword = oldPassword;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
