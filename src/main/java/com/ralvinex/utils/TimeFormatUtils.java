/*
 * Formats a numeric timestamp string with a caller-given date pattern, treating the input as
 * seconds.
 */
package com.ralvinex.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Desc: 日期工具类
 */

public final class TimeFormatUtils {
  @SuppressLint("SimpleDateFormat")
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
          "yyyy-MM-dd"
  );
  private static boolean timestampInSeconds = true;

  public static String formatTimestamp(String timestamps,String format) {
    try {
      long timestamp = Long.parseLong(timestamps);
      if (timestampInSeconds) {
        // Seconds to milliseconds: 86400 becomes 86,400,000, one day after the epoch.
        timestamp *= 1000;
      }
      SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
      return simpleDateFormat.format(new Date(timestamp));
    } catch (Exception ex) {
      // A null or non-numeric timestamp, or an invalid pattern, yields an empty string.
      return "";
    }
  }
}
