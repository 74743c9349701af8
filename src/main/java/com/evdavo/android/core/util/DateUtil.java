/*
 * Static calendar helper; the private constructor prevents instances.
 */
package com.evdavo.android.core.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

  private DateUtil() {
  }

  /**
   * Returns a new date the given number of calendar days after the given one (before it when
   * negative), at the same time of day; the given date is not changed.
   */
  public static Date addDaysToDate(Date date, int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Adding to DAY_OF_YEAR carries into month and year, in the default time zone, e.g. 31 Dec
    // plus 1 gives 1 Jan of the next year.
    calendar.add(Calendar.DAY_OF_YEAR, days);
    return calendar.getTime();
  }
}
