/*
 * Turns spans of milliseconds into text: a comma-separated list of day, hour, minute and second
 * counts, or an hh:mm:ss clock. getAge and both getTimeDifference overloads reduce their inputs to
 * one non-negative span and pass it to getTimeString. getTimeString splits the span into units and
 * has buildTimeString append each nonzero unit with its separator and plural.
 */
package com.evdavo.android.core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AgeUtil {

  public static String getAge(long startDate, boolean isCondensedStyle) {
    // Measures from the current time, so a startDate in the future gives the same text as one
    // equally far in the past.
    return getTimeDifference(Calendar.getInstance().getTimeInMillis(), startDate, isCondensedStyle);
  }

  public static String getTimeDifference(Date oldDate, Date latestDate, boolean isCondensedStyle) {
    return getTimeDifference(oldDate.getTime(), latestDate.getTime(), isCondensedStyle);
  }

  public static String getTimeDifference(long oldMillis, long latestMillis, boolean isCondensedStyle) {
    // The order of the arguments does not matter: 5000 and 2000 give a 3000 ms span either way.
    long difference = Math.abs(oldMillis - latestMillis);
    return getTimeString(difference, isCondensedStyle);
  }

  /**
   * Get a formatted hour:minute:second clock
   *
   * @param millis - time in milliseconds
   * @return a READABLE time string
   */
  public static String getHourMinuteSecond(long millis) {
    long hours = TimeUnit.MILLISECONDS.toHours(millis);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
    long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

    // Hours are not capped at 24, and minutes and seconds are the remainders after the larger
    // units. For example, 3,725,000 ms gives 1 hour, 62 minutes and 3725 seconds, which prints as
    // 01:02:05.
    return String.format("%02d:%02d:%02d", hours, (minutes - TimeUnit.HOURS.toMinutes(hours)), (seconds - TimeUnit.MINUTES.toSeconds(minutes)));
  }

  /**
   * Turns a time in milliseconds into a text string.
   * Examples: Condensed Time Style: 1 day, 1 hour, ...
   *                                 1 hour, 1 minute, ...
   *                                 1 minute, 1 second, ...
   *           Full Time Style:      1 day, 10 hours, 24 minutes, 1 second
   *                                 4 hours, 3 minutes, 22 seconds
   */
  public static String getTimeString(long ms, boolean isCondensedStyle) {

    long seconds = ms / 1000 % 60;
    long minutes = ms / (60 * 1000) % 60;
    long hours = ms / (60 * 60 * 1000) % 24;
    long days = ms / (24 * 60 * 60 * 1000);
    StringBuilder sb = new StringBuilder();

    // Days are always offered. In condensed style each smaller unit appears only while every
    // larger unit is at most 1, so 2 days 5 hours gives "2 days" and 90,061,000 ms gives "1 day, 1
    // hour, 1 minute, 1 second". A zero span yields an empty string.
    buildTimeString(sb, days, Calendar.DATE);
    if (isCondensedStyle) {
      if (days <= 1) {
        buildTimeString(sb, hours, Calendar.HOUR);
      }
      if (days <= 1 && hours <= 1) {
        buildTimeString(sb, minutes, Calendar.MINUTE);
      }
      if (days <= 1 && hours <= 1 && minutes <= 1) {
        buildTimeString(sb, seconds, Calendar.SECOND);
      }
    } else {
      if (hours > 0) {
        buildTimeString(sb, hours, Calendar.HOUR);
      }
      if (minutes > 0) {
        buildTimeString(sb, minutes, Calendar.MINUTE);
      }
      if (seconds > 0) {
        buildTimeString(sb, seconds, Calendar.SECOND);
      }
    }

    return sb.toString();
  }

  private static void buildTimeString(StringBuilder sb, long duration, int type) {
    // add appropriate string to builder
    if (duration > 0) {
      // A separator is written only when the builder already holds a unit, so the first nonzero
      // unit has no leading comma.
      if (!sb.toString().isEmpty()) {
        sb.append(", ");
      }
      sb.append(duration);
      switch (type) {
        case Calendar.DAY_OF_WEEK:
        case Calendar.DATE:
          sb.append(" day");
          break;
        case Calendar.HOUR:
        case Calendar.HOUR_OF_DAY:
          sb.append(" hour");
          break;
        case Calendar.MINUTE:
          sb.append(" minute");
          break;
        case Calendar.SECOND:
          sb.append(" second");
          break;
      }
      if (duration > 1) {
        sb.append("s");
      }
    }
  }

}
