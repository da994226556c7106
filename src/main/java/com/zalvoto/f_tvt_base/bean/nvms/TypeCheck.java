package com.zalvoto.f_tvt_base.bean.nvms;

/**
 * Node types of the servers in the config pack (RES_SERVER_INFO.nodeType), as the older client
 * names them: 33 transfer, 34 storage, 36 alarm, 42 AI server.
 */
public class TypeCheck {

    /** root (auth) server */
    public static int GetRSUTypeValue() {
        return 0x20;
    }

    /** media transfer server */
    public static int GetMDUTypeValue() {
        return 0x21;
    }

    /** media storage server */
    public static int GetMSUTypeValue() {
        return 0x22;
    }

    /** alarm server */
    public static int GetADUTypeValue() {
        return 0x24;
    }

    /** AI (analysis) server */
    public static int GetANSTypeValue() {
        return 0x2A;
    }
}
