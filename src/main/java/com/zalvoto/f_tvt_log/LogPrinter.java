package com.zalvoto.f_tvt_log;

/**
 * Receives every message Logger lets through; level is an android.util.Log priority.
 */
public interface LogPrinter {
    void print(int level, String tag, String msg);
}
