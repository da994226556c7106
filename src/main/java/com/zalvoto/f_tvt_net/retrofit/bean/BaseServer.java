/*
 * Keeps result-code strings plus a mutable server IP and two ports, and builds base URLs from them
 * on each call, so changes to SERVER_IP or the ports show up in later addresses.
 */
package com.zalvoto.f_tvt_net.retrofit.bean;

public class BaseServer {

    /**
     * Result codes are strings: "0" for success and an exception-style name for each kind of
     * failure.
     */
    public final static String RESULT_OK_0 = "0";
    public final static String RESULT_ERROR_TIME_OUT = "TimeOut";
    public final static String RESULT_ERROR_CONNECT_EXCEPTION = "ConnectException";
    public final static String RESULT_ERROR_HTTP_EXCEPTION = "HttpException";
    public final static String RESULT_ERROR_SSL_EXCEPTION = "SSLException";
    public final static String RESULT_ERROR_PARSE_EXCEPTION = "ParseException";
    public final static String RESULT_ERROR_UNKNOWN = "Unknown";

    public static int SERVER_PORT = 19173;
    public static String SERVER_IP = "127.0.0.1";

    public static String HTTP = "http://";
    public static String HTTPS = "https://";
    public static int API_CONFIG_SERVER_PORT = 7002;

    public static String WXHTTPSADDRESS;


    public static String getAlbumHttpAddress() {
        //  http://192.168.0.98:19173/
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(HTTP);
        stringBuilder.append(SERVER_IP);
        stringBuilder.append(":");
        stringBuilder.append(SERVER_PORT);
        stringBuilder.append("/");
        return stringBuilder.toString();
    }

    /**
     * HTTPS counterpart of the album address, with the same host and port.
     */
    public static String getAlbumHttpsAddress() {
        // https://192.168.0.98:19173/
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(HTTPS);
        stringBuilder.append(SERVER_IP);
        stringBuilder.append(":");
        stringBuilder.append(SERVER_PORT);
        stringBuilder.append("/");
        return stringBuilder.toString();
    }

    public static String getHttpAddress() {
        // http://192.168.0.98:7002/
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(HTTP);
        stringBuilder.append(SERVER_IP);
        stringBuilder.append(":");
        stringBuilder.append(API_CONFIG_SERVER_PORT);
        stringBuilder.append("/");
        return stringBuilder.toString();
    }

    public static String getHttpsAddress() {
        // https://192.168.0.98:7002/
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(HTTPS);
        stringBuilder.append(SERVER_IP);
        stringBuilder.append(":");
        stringBuilder.append(API_CONFIG_SERVER_PORT);
        stringBuilder.append("/");
        return stringBuilder.toString();
    }


}
