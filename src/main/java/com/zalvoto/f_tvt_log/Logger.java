/*
 * Static front end that funnels every overload into dispatch. dispatch filters messages by level,
 * replaces a null tag or message, and hands the result to each registered printer in turn. The
 * many overloads differ only in the level and tag they pass. Printers must be added before any
 * output is seen, because with none registered every message is silently discarded.
 */
package com.zalvoto.f_tvt_log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide static logger. Messages go to every printer added with addPrinter. Debug, verbose and
 * trace output is passed on only while debugMode is on; info, warn and error always are.
 */
public class Logger {
    public static final String DEFAULT_TAG = "AppLog";

    /**
     * Public and mutable, so any caller can switch debug output on or off at run time.
     */
    public static boolean debugMode = false;

    /**
     * A copy-on-write list lets dispatch iterate while printers are added or removed on other
     * threads.
     */
    private static final List<LogPrinter> printers = new CopyOnWriteArrayList<>();

    public static void addPrinter(LogPrinter printer) {
        // Ignores null and duplicates, so adding the same printer twice still prints each message
        // once.
        if (printer != null && !printers.contains(printer)) {
            printers.add(printer);
        }
    }

    public static void removePrinter(LogPrinter printer) {
        printers.remove(printer);
    }

    private static void dispatch(int level, String tag, String msg) {
        // VERBOSE (2) and DEBUG (3) are below INFO (4), so they are dropped unless debugMode is
        // on.
        if (level < Log.INFO && !debugMode) {
            return;
        }
        String t = tag == null ? DEFAULT_TAG : tag;
        String m = msg == null ? "null" : msg;
        for (LogPrinter printer : printers) {
            // Each printer runs under its own try, so one throwing printer does not stop the
            // printers after it.
            try {
                printer.print(level, t, m);
            } catch (Exception ignored) {
                // a failing printer must not break the caller
            }
        }
    }

    /**
     * Concatenates with no separator, so debug("T", "a", 1) logs "a1". Null elements appear as
     * "null", and a null array gives "null".
     */
    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o);
        }
        return sb.toString();
    }

    public static void log(String msg) {
        dispatch(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        dispatch(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        dispatch(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object... msg) {
        dispatch(Log.DEBUG, tag, join(msg));
    }

    public static void info(String msg) {
        dispatch(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        dispatch(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        dispatch(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void error(String msg) {
        dispatch(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        dispatch(Log.ERROR, tag, msg);
    }

    public static void verbose(String msg) {
        dispatch(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    /**
     * Same priority as verbose, so it is also filtered out unless debugMode is on.
     */
    public static void trace(String msg) {
        dispatch(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    public static void print(String msg) {
        dispatch(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void print(String tag, String msg) {
        dispatch(Log.DEBUG, tag, msg);
    }

    public static void logTag(String tag, String msg) {
        dispatch(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        dispatch(Log.DEBUG, tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        dispatch(Log.INFO, tag, msg);
    }

    public static void logError(String msg) {
        dispatch(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void logInfo(String msg) {
        dispatch(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void logMessage(String msg) {
        dispatch(Log.DEBUG, DEFAULT_TAG, msg);
    }

    /**
     * Logged at INFO under the fixed tag "Operation", so it passes the filter even with debugMode
     * off.
     */
    public static void logOperation(String msg) {
        dispatch(Log.INFO, "Operation", msg);
    }
}
