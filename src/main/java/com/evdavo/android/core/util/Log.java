/*
 * Every method here has an empty body. Calls such as Log.e or Log.d from classes in this package,
 * which use this Log without an import, produce no output.
 */
package com.evdavo.android.core.util;

/**
 * Logging utility class whose methods do nothing.
 */
public class Log {

  public static void d(String tag, String msg) {
  }

  public static void d(String tag, String msg, Throwable tr) {
  }

  public static void e(String tag, String msg) {
  }

  public static void e(String tag, String msg, Throwable tr) {
  }

  public static void i(String tag, String msg) {
  }

  public static void i(String tag, String msg, Throwable tr) {
  }

  public static void v(String tag, String msg) {
  }

  public static void v(String tag, String msg, Throwable tr) {
  }

  public static void w(String tag, String msg) {
  }

  public static void w(String tag, String msg, Throwable tr) {
  }

  public static void w(String tag, Throwable tr) {
  }
}
