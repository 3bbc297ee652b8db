/*
 * Formats the current time and millisecond timestamps as text, and parses a date string back to
 * milliseconds. The stamp methods read the clock with android.text.format.Time and zero-pad
 * through StringUtil.right. The format methods use SimpleDateFormat in the default locale and time
 * zone. Methods taking a String call Long.parseLong outside their try blocks, so a non-numeric
 * value throws NumberFormatException to the caller, while a formatting error yields "".
 */
package com.lormemex.zsqdlb.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

    public static String timeStampWithSeparator(String sep) {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;
        int second = time.second;
        // Prefixing "0" and keeping the last two characters pads each part: hour 7 gives "07", and
        // with ":" the result looks like "07:05:09".
        return StringUtil.right("0" + String.valueOf(hour), 2) + sep + StringUtil.right("0" + String.valueOf(minute), 2) + sep + StringUtil.right("0" + String.valueOf(second), 2);
    }

    public static String dateStampWithSeparator(String sep) {
        Time time = new Time();
        time.setToNow(); //取得系统时间
        int year = time.year; //取得年份
        // Time.month counts from 0, so 1 is added; the year is not padded.
        int month = time.month + 1; //取得月份
        int date = time.monthDay; //取得日期
        return String.valueOf(year) + sep + StringUtil.right("0" + String.valueOf(month), 2) + sep + StringUtil.right("0" + String.valueOf(date), 2);
    }

    public static String currentTimestamp(int type) {
        String timeStamp = String.valueOf(new Date().getTime());
        if (type == 2) {
            // A 13-digit millisecond value keeps its first 10 digits, which are its whole seconds;
            // any other type returns the full millisecond string.
            timeStamp = timeStamp.substring(0, 10);
        }
        return timeStamp;
    }

    public static int currentTimestampSeconds() {
        String timeStamp = String.valueOf(new Date().getTime());
        // Cutting to 10 digits turns a 13-digit millisecond value into whole seconds before it is
        // parsed as an int.
        if (timeStamp.length() >= 10) {
            timeStamp = timeStamp.substring(0, 10);
        }
        return Integer.parseInt(timeStamp);
    }

    public static long currentTimeMillis() {
        String currentTime = String.valueOf(new Date().getTime());
        // The string round trip returns the same value as Date.getTime.
        return Long.parseLong(currentTime);
    }


    public static String formatDateTime(String time) {
        long lcc_time = Long.parseLong(time);
        Date date = new Date(lcc_time);
        String re_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            re_time = sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re_time;
    }

    public static String formatHourMinute(long lcc_time) {
        Date date = new Date(lcc_time);
        String re_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            re_time = sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re_time;
    }

    public static String formatMonthDayTime(long lcc_time) {
        Date date = new Date(lcc_time);
        String re_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            re_time = sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re_time;
    }

    public static long parseDate(String date) {
        long millis = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing uses the default time zone, so the result is local midnight of that day; any
            // failure leaves 0.
            Date birthday = sdf.parse(date);
            millis = birthday.getTime();//将时间格式转换成毫秒
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String formatDate(String time) {
        long lcc_time = Long.parseLong(time);
        Date date = new Date(lcc_time);

        String re_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            re_time = sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re_time;
    }

    public static String formatDateMinute(String time) {
        long lcc_time = Long.parseLong(time);
        Date date = new Date(lcc_time);
        String re_time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            re_time = sdf.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return re_time;
    }

}
