package com.zalvoto.portal.main.bean;

import com.zalvoto.f_tvt_base.base.json.BaseJSON;

/**
 * The analysis server's answer to WXSERVERADDRESS (JSON): the web service's domain, or else its IP
 * address and port.
 */
public class WXServerInfo extends BaseJSON {
    private String domain;
    private String ip_addr;
    private int port;

    public String getDomain() {
        return domain;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public int getPort() {
        return port;
    }
}
