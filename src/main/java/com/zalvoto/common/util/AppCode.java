/*
 * Holds one public, writable static string that any class can read or replace.
 */
package com.zalvoto.common.util;

public class AppCode {

  public static String code = "6093";
}
