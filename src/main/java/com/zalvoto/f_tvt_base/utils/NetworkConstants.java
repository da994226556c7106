/*
 * Converts RequestManager's millisecond request timeout into whole seconds. Integer division drops
 * the remainder, so 15500 ms becomes 15.
 */
package com.zalvoto.f_tvt_base.utils;

import com.zalvoto.f_tvt_net.cache.RequestManager;

public class NetworkConstants {
    public static final long networkLimit = RequestManager.requestTimeoutMillis / 1000; // the loading dialog counts seconds
    /**
     * Always the same value as networkLimit.
     */
    public static final long networkTimeOut = networkLimit;
}
