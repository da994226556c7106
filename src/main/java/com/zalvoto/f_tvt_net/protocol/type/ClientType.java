package com.zalvoto.f_tvt_net.protocol.type;

/**
 * Kind of client announced to the platform (LoginRequest.nodeType, DeviceTypeInfo producttype).
 * The code follows DeviceType's product series for a mobile client (APP = 12).
 */
public enum ClientType {
    MOBILE(12);

    private final int code;

    ClientType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
