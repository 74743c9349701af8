/*
 * Reads string resources and fills their "{}" placeholders in order, one argument per placeholder.
 */
package com.evdavo.android.core.util;

import android.content.Context;

import java.util.regex.Matcher;

public class StringResourceUtil {

  public static final String PARAM = "\\{\\}";

  private StringResourceUtil() {
  }

  public static String getString(Context context, int resourceID) {
    return context.getString(resourceID);
  }

  public static String getString(Context context, int resourceID, String... args) {
    String result = getString(context, resourceID);
    if (args != null) {
      // Each argument fills the first "{}" still present, so "{} at {}" with "Jazz" and "noon"
      // gives "Jazz at noon". Surplus arguments change nothing, and unfilled placeholders stay as
      // they are.
      for (String arg : args) {
        // arguments are inserted literally, so '$' and '\' are not treated as group references
        result = result.replaceFirst(PARAM, Matcher.quoteReplacement(arg));
      }
    }
    return result;
  }

}
