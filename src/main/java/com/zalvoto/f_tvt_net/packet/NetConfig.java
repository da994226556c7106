package com.zalvoto.f_tvt_net.packet;

import com.zalvoto.f_tvt_db.bean.GUID;

/**
 * Shared network state (server addresses, GUIDs and flags).
 */
public class NetConfig {
    public static GUID uuid;
    /**
     * Used as the CMDExtend source id for every THROUGH packet.
     */
    public static GUID sourceId;
    public static String defaultServerAddress = "127.0.0.1:6003";
    public static String fallbackServerAddress = "192.168.0.1:6003";
    /**
     * volatile so reads from other threads see the latest value.
     */
    public volatile static boolean connected;
    public static String hostName;
    public static boolean flag;
    public static String serverName;
    /**
     * GUID of the auth server (LoginResponse.remoteNodeID), set at login with serverName.
     */
    public static GUID linkGuid;
}
