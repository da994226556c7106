/*
 * Simple XML reads the reply's response element into this class and its content element into the
 * nested Content; with strict off, any unrecognised element is skipped.
 */
package com.zalvoto.portal.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to /doLogin: the encrypted auth id and the user id.
 */
@Root(name = "response", strict = false)
public class DoLoginResponse {

    /**
     * Optional, so a reply without content leaves this null, and callers of getContent must check
     * before reading the ids.
     */
    @Element(name = "content", required = false)
    Content content;

    public Content getContent() {
        return content;
    }

    @Root(name = "content", strict = false)
    public static class Content {
        @Element(name = "authId", required = false)
        String authId;
        @Element(name = "userId", required = false)
        String userId;

        public String getAuthId() {
            return authId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
