/*
 * Simple XML reads the reply's response element into this class and its content element into the
 * nested Content, whose three strings come back through plain getters.
 */
package com.zalvoto.portal.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to /reqLogin: the session id, token and nonce that the following /doLogin uses.
 */
@Root(name = "response", strict = false)
public class ReqLoginResponse {

    /**
     * Because content is optional, it stays null when the reply lacks it, and each field inside
     * Content likewise stays null when its element is absent.
     */
    @Element(name = "content", required = false)
    Content content;

    public Content getContent() {
        return content;
    }

    @Root(name = "content", strict = false)
    public static class Content {
        @Element(name = "sessionId", required = false)
        String sessionId;
        @Element(name = "token", required = false)
        String token;
        @Element(name = "nonce", required = false)
        String nonce;

        public String getSessionId() {
            return sessionId;
        }

        public String getToken() {
            return token;
        }

        public String getNonce() {
            return nonce;
        }
    }
}
