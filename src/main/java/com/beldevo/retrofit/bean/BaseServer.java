/*
 * Holds string keys naming request outcome categories, the success code "0", and mutable static
 * defaults for protocol prefixes, server base address and port.
 */
package com.beldevo.retrofit.bean;

public class BaseServer {

    //服务器状态
    public static final String RESULT_ERROR_UNKNOWN = "Unknown"; //未知
    public static final String RESULT_ERROR_TIME_OUT = "TimeOut"; //超时
    public static final String RESULT_ERROR_SSL_EXCEPTION = "SSLException";  //SSL异常
    public static final String RESULT_ERROR_PARSE_EXCEPTION = "ParseException"; //解析错误
    public static final String RESULT_ERROR_CONNECT_EXCEPTION = "ConnectException"; //网络错误
    public static final String RESULT_ERROR_HTTP_EXCEPTION = "HttpException";
    public static final String RESULT_OK_0 = "0"; //OK
    //连接服务器协议
    public static String HTTP = "http://";
    public static String HTTPS = "https://";
    //服务器
    public static String SERVER_IP = "https://127.0.0.1/";
    public static int SERVER_PORT = 19173;
}
