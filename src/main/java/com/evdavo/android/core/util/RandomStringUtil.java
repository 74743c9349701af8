/*
 * Builds a string of count characters, each picked independently from the 62 letters and digits by
 * scaling Math.random to an index from 0 to 61.
 */
package com.evdavo.android.core.util;

public class RandomStringUtil {
  public static final String ALPHA_NUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

  public static String generate(int count) {

    final StringBuilder sb = new StringBuilder(count);

    for (int i = 0; i < count; i++) {
      sb.append(ALPHA_NUMERIC.charAt((int) (Math.random() * ALPHA_NUMERIC.length())));
    }

    return sb.toString();
  }
}
