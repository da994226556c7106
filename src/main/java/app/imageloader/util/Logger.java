/*
 * Sends messages to Android's log under ImageLoader.TAG at a chosen priority, formatting args into
 * the message and appending a stack trace when an exception is given; every public method goes
 * through println.
 */
package app.imageloader.util;

import android.util.Log;

import app.imageloader.ImageLoader;

public final class Logger {


  /**
   * When true, println drops every message; volatile makes a change on one thread visible to
   * logging on others.
   */
  private static volatile boolean disabled;


  public static void error(String message, Object... args) {
    println(Log.ERROR, null, message, args);
  }


  public static void warning(String message, Object... args) {
    println(Log.WARN, null, message, args);
  }

  /** Send an INFO log message */
  public static void info(String message, Object... args) {
    println(Log.INFO, null, message, args);
  }

  /** Send a DEBUG log message */
  public static void debug(String message, Object... args) {
    println(Log.DEBUG, null, message, args);
  }

  /** Log an exception and stack trace at the ERROR level */
  public static void logException(Throwable e) {
    println(Log.ERROR, e, null);
  }

  private static void println(int priority, Throwable throwable, String message,
                              Object... args) {
    if (disabled) return;

    // The message passes through String.format only when args are given, so with no args a stray %
    // is logged as is.
    if (args.length > 0) message = String.format(message, args);
    if (throwable != null) {
      if (message == null) {
        message = throwable.getMessage();
      }
      message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
    }
    Log.println(priority, ImageLoader.TAG, message);
  }
}
