package com.zalvoto.portal.password.modify.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to /editUserPassword; status is "success" when the password was changed.
 */
@Root(name = "response", strict = false)
public class EditUserPasswordResponse {

    @Element(name = "status", required = false)
    String status;

    public String getStatus() {
        return status;
    }
}
