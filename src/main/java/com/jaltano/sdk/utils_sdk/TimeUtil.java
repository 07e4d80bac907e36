/*
 * Static helpers for the current time as Unix seconds or formatted strings, for turning a second
 * count into a clock-style duration, and for date checks (today, yesterday, whole-day gap). The
 * GMT+8 formatters ignore the device zone, while now1, the Calendar checks and formatTime use the
 * default zone. The date checks parse yyyy-MM-dd strings through getDateFormat and return false on
 * any parse failure.
 */
package com.jaltano.sdk.utils_sdk;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Whole seconds since the epoch, truncated by integer division; the catch returns a fixed
     * constant instead.
     */
    public static long unixTime() {
        try{
            return System.currentTimeMillis() / 1000L;
        }catch(Throwable e){
            BnLog.catchLog("TimeUtil unixTime, "+e.getMessage(),e);
            return 19970701;
        }
    }

    public static String unixTimeString() {
        try{
            return String.valueOf(System.currentTimeMillis() / 1000L);
        }catch(Throwable e){
            BnLog.catchLog("TimeUtil unixTime, "+e.getMessage(),e);
            return "19970701";
        }
    }

    public static String now() {
        // Uses a fixed GMT+8 zone, so the string is the same on every device at a given instant,
        // whatever its own zone setting.
        Time n = new Time("GMT+8");
        n.setToNow();
        return n.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String now1() {
        // Uses the default zone and no separators, giving a 14-digit string of year through
        // seconds.
        Time n = new Time();
        n.set(System.currentTimeMillis());
        return n.format("%Y%m%d%H%M%S");
    }

    public static String nowYYDDMM() {
        Time n = new Time("GMT+8");
        n.setToNow();
        return n.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time n = new Time("GMT+8");
        n.setToNow();
        return n.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time n = new Time("GMT+8");
        n.setToNow();
        return n.format("%Y-%m-%d-%H");
    }

    public static String nowDay() {
        Time n = new Time("GMT+8");
        n.setToNow();
        return n.format("%Y-%m-%d");
    }





    public static String secondToTime(long second) {

        // 3725 gives hours 1, minutes 2 and seconds 5, so "01:02:05"; 125 has no hours, so that
        // field is dropped and the result is "02:05".
        long hours = second / 3600;

        long minutes = (second % 3600) / 60;

        second = second % 60;




        if (hours > 0)

            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(second);

        else

            return unitFormat(minutes) + ":" + unitFormat(second);
    }

    public static String secondToTime2(long second) {

        // Uses the same split as secondToTime but with Chinese unit suffixes, so 3725 gives
        // "01小时02分05秒".
        long hours = second / 3600;

        long minutes = (second % 3600) / 60;

        second = second % 60;




        if (hours > 0)

            return unitFormat(hours) + "小时" + unitFormat(minutes) + "分" + unitFormat(second) + "秒";

        else

            return unitFormat(minutes) + "分" + unitFormat(second) + "秒";
    }

    private static String unitFormat(long time) {

        // Pads 0 to 9 to two digits; values of 10 or more and negatives are left as they are, so
        // -5 stays "-5".
        return time >= 0 && time < 10 ? "0" + time : "" + time;

    }

    /*
        参数格式为 yyyy-MM-dd 如：2018-12-12
     */
    public static boolean isToday(String date){
        try{
            Calendar cal = Calendar.getInstance();
            Date now = new Date(System.currentTimeMillis());
            cal.setTime(now);

            Calendar curTime = Calendar.getInstance();
            curTime.setTime(getDateFormat().parse(date));

            // Year and day-of-year must both match, so the same day number in another year is
            // rejected.
            if(curTime.get(Calendar.YEAR)==cal.get(Calendar.YEAR)
                    && curTime.get(Calendar.DAY_OF_YEAR)-cal.get(Calendar.DAY_OF_YEAR)==0){
                return true;
            }
        }catch(Throwable e){
        }
        return false;

    }

    public static boolean isToday(int year,int month,int day){
        Calendar cal = Calendar.getInstance();


        // Calendar.MONTH counts from 0, hence the +1; the caller's month is 1 to 12.
        if(year==cal.get(Calendar.YEAR)
                && month==(cal.get(Calendar.MONTH)+1)
                && day==cal.get(Calendar.DAY_OF_MONTH)){
            return true;
        }

        return false;
    }

    public static int getGapCount(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return 0;
        }
        try{
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(startDate);
            // Both ends are cut to local midnight first, so 23:00 on one day to 01:00 on the next
            // counts as 1, and an end before the start gives a negative count.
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
            // 60 * 60 * 24 * 1000 = 86,400,000 ms per day; rounded, as a day across a daylight-saving
            // change lasts 23 or 25 hours.
            int gap = (int)Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (60 * 60 * 24 * 1000d));
            return gap;
        }catch(Throwable e){
            BnLog.catchLog(e);
        }
        return 0;
    }

    public static String getRegNameNow(){
        try{
            // The yyMMddHHmmss pattern yields a 12-digit string in the default zone; any failure
            // returns an empty string.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
            return simpleDateFormat.format(System.currentTimeMillis());
        }catch(Throwable e){
        }
        return "";
    }

    public static SimpleDateFormat getDateFormat() {
        // Each call creates its own ThreadLocal, so every call returns a newly built formatter
        // that no other caller shares.
        ThreadLocal<SimpleDateFormat> df = new ThreadLocal<SimpleDateFormat>();
        if(null == df.get()) {
            df.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return df.get();
    }

    /**
     * @param isStampFormat 是否是传入了时间戳（秒），true代表是
     */
    public static boolean isYesterday(String date, boolean isStampFormat){
        try{
            if (isStampFormat) {
                // Seconds become milliseconds. The "yyyy-MM-dd HH:mm:ss" result still parses
                // below, because the yyyy-MM-dd parser reads from the start and ignores the
                // trailing time. A non-numeric stamp throws and yields false.
                date = formatTime(Long.parseLong(date) * 1000);

            }
            Calendar cal = Calendar.getInstance();
            Date now = new Date(System.currentTimeMillis());
            cal.setTime(now);
            // Yesterday's calendar date, so December 31 counts on January 1.
            cal.add(Calendar.DAY_OF_YEAR, -1);

            Calendar curTime = Calendar.getInstance();
            curTime.setTime(getDateFormat().parse(date));

            if(curTime.get(Calendar.YEAR)==cal.get(Calendar.YEAR)
                    && curTime.get(Calendar.DAY_OF_YEAR)-cal.get(Calendar.DAY_OF_YEAR)==0){
                return true;
            }
        }catch(Throwable e){
        }
        return false;

    }

    public static String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        // Locale.CHINA sets only the locale; the zone is the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
        return sdf.format(date);
    }
}
