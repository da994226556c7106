/*
 * Shared bridge strings: the request scheme prefix and callback script template.
 */
package com.zalvoto.f_tvt_jsbridge.config;

/**
 * 常量配置表
 */

public class BridgeConstants {
    public static String scheme = "CGJSBridge";
    public static String execJsFormat = "javascript:JSBridge.onFinish('%s', %s);";


}
