/*
 * Forwards to Logger.log, so output appears only while debugMode is on.
 */
package com.zalvoto.f_tvt_log;

public class LogUtils {
    public static void log(String msg) {
        Logger.log(msg);
    }
}
