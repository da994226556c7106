/*
 * Plain mutable holder for one server's type string, IP string and online flag, filled and read
 * through the setters and getters; it has no validation, so every field starts as null or false
 * until set.
 */
package com.beldevo.data;

public class ServerInfo {
    private String  serverType;
    private String  serverIp;
    private boolean bOnline;

    public String getServerIp() {
        return serverIp;
    }

    public String getServerType() {
        return serverType;
    }

    public boolean isbOnline() {
        return bOnline;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setbOnline(boolean bOnline) {
        this.bOnline = bOnline;
    }

    @Override
    public String toString() {
        // Only serverIp is wrapped in single quotes in the output; serverType and bOnline are
        // printed bare.
        return "ServerInfo{" +
                "serverType=" + serverType +
                ", serverIp='" + serverIp + "\'" +
                ", bOnline=" + bOnline +
                '}';
    }
}
