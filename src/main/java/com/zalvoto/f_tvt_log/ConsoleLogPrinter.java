/*
 * Hands each message to logcat unchanged, with the level used directly as the logcat priority.
 */
package com.zalvoto.f_tvt_log;

import android.util.Log;

/**
 * Prints to logcat.
 */
public class ConsoleLogPrinter implements LogPrinter {
    @Override
    public void print(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
