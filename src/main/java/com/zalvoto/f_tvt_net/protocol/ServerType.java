/*
 * Lists the kinds of server a socket can belong to, each with a numeric code and a display name.
 * toString prints the code in decimal, so AUTH (0x20) appears as "ServerType{code=32,
 * name='Auth'}". Setters change the shared constant for the whole process.
 */
package com.zalvoto.f_tvt_net.protocol;

/**
 * 服务类型枚举
 */

public enum ServerType {
    AUTH(0x20, "Auth"),
    MEDIATRANSFER(0x21, "MediaTransfer"),
    STORAGE(0x22, "Storage"),
    EMAP(0x23, "EMap"),
    ALARM(0x24, "Alarm"),
    TVWALL(0x25, "TVWall"),
    GPS(0x26, "GPS"),
    GSU(0x27, "GSU"),
    JOIN(0x28, "Join"),
    STATUS(0x29, "Status"),
    ANALYSIS(0x30, "Analysis"),
    GATEWAY(0x31, "Gateway"),
    END(0x7F, "End");

    private int code;
    private String name;

    ServerType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override public String toString() {
        return "ServerType{" +
                "code=" + code +
                ", name='" + name + '\'' +
                '}';
    }
}
