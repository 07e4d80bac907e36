/*
 * Date and time helpers for the SDK. They give the current Unix seconds and today's date as
 * yyyy-MM-dd, and test whether a date string is today or yesterday. They also count the days
 * between two dates, shift a date by days, and convert between formatted text and timestamps.
 * Calendar and SimpleDateFormat work in the device's default time zone here, and most parse or
 * format failures become a fallback such as false, "" or "0".
 */
package com.jaltano.sdk.network_sdk.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * GMT —— Unix 时间戳（UTC1970年1月1日0点到现在经过的秒数）
     */
    public static long unixTime() {
        try {
            // Integer division truncates the milliseconds, e.g. 1700000000999 gives 1700000000.
            return System.currentTimeMillis() / 1000L;
        } catch (Throwable throwable) {
            BnLog.catchLog("TimeUtil unixTime, " + throwable.getMessage(), throwable);
            // Returns a fixed value instead of throwing.
            return 19970701L;
        }
    }

    /**
     * GMT —— Unix 时间戳（UTC1970年1月1日0点到现在经过的秒数）
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Throwable throwable) {
            BnLog.catchLog("TimeUtil unixTime, " + throwable.getMessage(), throwable);
            return "19970701";
        }
    }

    /**
     * 获取当前日期（天）
     */
    @SuppressLint("SimpleDateFormat")
    public static String nowDay() {
        Date nowDate = new Date(System.currentTimeMillis());
        // A fixed locale keeps the output independent of the device locale, but the day is still
        // taken in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(nowDate);
    }

    /**
     * 日期是否是今天
     */
    public static boolean isToday(String lastLoginTime) {
        try {
            Calendar today = Calendar.getInstance();
            Date now = new Date(System.currentTimeMillis());
            today.setTime(now);

            Calendar lastLoginDate = Calendar.getInstance();
            // Expects text starting with yyyy-MM-dd; parsing ignores anything after the date, such
            // as a time, and unparseable text returns false.
            Date date = getDateFormat().parse(lastLoginTime);
            lastLoginDate.setTime(date);

            int todayDoy = today.get(Calendar.DAY_OF_YEAR);
            int lastLoginDay = lastLoginDate.get(Calendar.DAY_OF_YEAR);
            int diffYear = today.get(Calendar.YEAR) - lastLoginDate.get(Calendar.YEAR);

            // The same year and the same day of year mean the same calendar day.
            return diffYear == 0 && lastLoginDay - todayDoy == 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 日期是否是今天
     */
    public static boolean isToday(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        // month is 1-based while Calendar.MONTH is 0-based, hence the +1, so March is passed as 3.
        return year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1 && day == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 计算日期间隔
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // A null date gives 0, the same result as two dates on the same day.
        if ((startDate == null) || (endDate == null)) {
            return 0;
        }

        try {
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(startDate);
            // Both ends are moved to midnight so only calendar days count: 23:59 on one day to
            // 00:01 on the next gives 1, and an endDate before startDate gives a negative count.
            fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
            fromCalendar.set(Calendar.MINUTE, 0);
            fromCalendar.set(Calendar.SECOND, 0);
            fromCalendar.set(Calendar.MILLISECOND, 0);

            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(endDate);
            toCalendar.set(Calendar.HOUR_OF_DAY, 0);
            toCalendar.set(Calendar.MINUTE, 0);
            toCalendar.set(Calendar.SECOND, 0);
            toCalendar.set(Calendar.MILLISECOND, 0);

            // Rounded, so a day that a daylight saving change makes 23 or 25 hours long still
            // counts as one.
            return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000.0));
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }

        return 0;
    }

    /**
     * 获取当前时间（用于注册命名）
     */
    public static String getRegNameNow() {
        try {
            // Two-digit year down to seconds makes 12 digits, so two calls in the same second
            // return the same string.
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
            return formatter.format(System.currentTimeMillis());
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * 获取 yyyy-MM-dd 格式的 SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat() {
        ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<>();

        if (threadLocal.get() == null) {
            threadLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }

        // The ThreadLocal is built anew on each call, so each call returns a new yyyy-MM-dd
        // formatter.
        return threadLocal.get();
    }

    /**
     * 日期是否是昨天
     */
    public static boolean isYesterday(String eventTime, boolean isUnix) {
        try {
            // With isUnix the string holds seconds, which become milliseconds and yyyy-MM-dd
            // HH:mm:ss text whose leading date the parse below reads; otherwise eventTime must
            // itself start with yyyy-MM-dd.
            String time = isUnix ? formatTime(Long.parseLong(eventTime) * 1000) : eventTime;
            Calendar today = Calendar.getInstance();
            Date now = new Date(System.currentTimeMillis());
            today.setTime(now);
            // Steps back one day, so the first of January compares with the thirty-first of
            // December.
            today.add(Calendar.DAY_OF_YEAR, -1);

            Calendar yesterday = Calendar.getInstance();
            Date date = getDateFormat().parse(time);
            yesterday.setTime(date);

            int todayDoy = today.get(Calendar.DAY_OF_YEAR);
            int yesterdayDoy = yesterday.get(Calendar.DAY_OF_YEAR);
            int diffYear = today.get(Calendar.YEAR) - yesterday.get(Calendar.YEAR);

            // The date must fall on the day before today, in that day's year.
            return diffYear == 0 && yesterdayDoy == todayDoy;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 获取相隔 n 天的日期
     */
    public static String getOldDateByDay(Date today, int interval) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Adding to DATE lets Calendar roll over months and years: one day after the last day of a
        // month is the 1st of the next, and a negative interval goes back.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + interval);

        Date date = null;
        try {
            // The round trip through the formatter drops the time of day before the final format.
            date = format.parse(format.format(calendar.getTime()));
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }

        return format.format(date);
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long unixTime) {
        // The argument is milliseconds since the epoch; isYesterday multiplies seconds by 1000
        // before calling.
        Date date = new Date(unixTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(date);
    }

    /**
     * @return 格式化时间转时间戳
     */
    public static String dateTimeStamp(String time, String timeFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.CHINA);
            // Parsing ignores text after the pattern; the result is whole seconds as text, or "0"
            // when the pattern or the text is invalid.
            Date date = sdf.parse(time);
            return String.valueOf(date.getTime() / 1000);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }

        return "0";
    }

}
