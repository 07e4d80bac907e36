/*
 * Answers the anti-addiction time questions: whether now falls in a curfew window, whether a
 * reminder is due before curfew or before the daily play limit, and how many tips were shown
 * today. All checks share one clock, getNow, and reduce times to minutes since midnight. Played
 * minutes come from BnRnUploadManager. Outcomes go to the OnCurfewCallback and OnTimeOutCpCallback
 * implementations rather than return values.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

/**
 * 防沉迷时间判断：宵禁时段与每日游戏时长。当前时间优先取服务器返回的时间（BnRnUploadManager.getsTime），
 * 取不到时用本机时间；时长取上报后服务器返回的当日在线分钟数。
 */
public class BnRnCacheTimeHelper {

    /**
     * Key prefix; the uid and the yyyyMMdd date are appended, so each user starts a fresh count
     * every day.
     */
    private static final String CP_TIPS_NATIVE = "save_cp_tips_native";
    /**
     * Minutes per day, used to wrap the minutes-until-curfew value across midnight.
     */
    private static final int DAY_MINUTE = 24 * 60;

    public interface OnCurfewCallback {
        void overTime();

        void weakTips();

        void normal();
    }

    public interface OnTimeOutCpCallback {
        void overTime(double allMinute);

        void weakTips(double allMinute, int tipIndex);
    }

    /**
     * 当前时间，服务器时间（HTTP Date）优先
     */
    private static Calendar getNow() {
        Calendar calendar = Calendar.getInstance();
        String sTime = BnRnUploadManager.getInstance().getsTime();
        if (!TextUtils.isEmpty(sTime)) {
            try {
                // If parsing fails, the calendar keeps device time. The parsed instant is then
                // read through Calendar.get in the device's default time zone.
                calendar.setTime(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(sTime));
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        return calendar;
    }

    /**
     * 宵禁时段 ["22:00","08:00"] 转成当天的分钟数，格式不对时返回 null
     */
    private static BnCurfewEntity getCurfew(List<String> restTimes) {
        // Exactly two entries, start then end, are required, and anything else means no curfew.
        if (restTimes == null || restTimes.size() != 2) {
            return null;
        }
        try {
            BnCurfewEntity curfew = new BnCurfewEntity();
            String[] start = restTimes.get(0).trim().split(":");
            String[] end = restTimes.get(1).trim().split(":");
            // Example: "22:00" gives 1320 and "08:00" gives 480. A missing minute part or a
            // non-number throws, is logged and gives null.
            curfew.curfewStartMin = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]);
            curfew.curfewEndMin = Integer.parseInt(end[0]) * 60 + Integer.parseInt(end[1]);
            return curfew;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return null;
        }
    }

    private static int getNowMinute() {
        Calendar now = getNow();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /**
     * 是否在宵禁时段内，开始时间大于结束时间时跨过零点
     */
    public static boolean isCurfewTime(List<String> restTimes) {
        BnCurfewEntity curfew = getCurfew(restTimes);
        if (curfew == null) {
            return false;
        }
        int now = getNowMinute();
        if (curfew.curfewStartMin <= curfew.curfewEndMin) {
            // Same-day window: "12:00" to "14:00" covers 720 up to 839, start inclusive and end
            // exclusive.
            return now >= curfew.curfewStartMin && now < curfew.curfewEndMin;
        }
        // Window across midnight, start 1320 and end 480: 23:30 (1410) and 07:00 (420) are inside,
        // while 08:00 (480) is not.
        return now >= curfew.curfewStartMin || now < curfew.curfewEndMin;
    }

    /**
     * 未成年人今日已游戏的分钟数
     */
    public static int getCpCacheMinute() {
        return BnRnUploadManager.getInstance().getOnlineTime();
    }

    /**
     * 今日已提示的次数（本地保存），每调用一次记一次
     */
    public static int getCpTipsTimesFromNative() {
        // Reading the count also raises it, so the first call of the day returns 0 and the next
        // returns 1.
        String key = CP_TIPS_NATIVE + UserInfo.getInstance().getUid()
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(getNow().getTime());
        int times = 0;
        try {
            String saved = UserPrefs.getString(key);
            if (!TextUtils.isEmpty(saved)) {
                times = Integer.parseInt(saved);
            }
            UserPrefs.saveString(key, String.valueOf(times + 1));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return times;
    }

    /**
     * 剩余分钟数落在某个提醒分钟的间隔内时返回 true
     */
    static boolean isTipMinute(List<Integer> tipMins, double leftMinute, int interval) {
        if (tipMins == null) {
            return false;
        }
        for (int tip : tipMins) {
            // Matches while leftMinute is in (tip - interval, tip]. Example with tip 15 and
            // interval 5: left 15 or 10.5 matches, left 10 does not, so a check every interval
            // minutes hits each tip once.
            if (leftMinute <= tip && leftMinute > tip - interval) {
                return true;
            }
        }
        return false;
    }

    /**
     * 宵禁判断：在宵禁内 overTime，距宵禁开始的分钟数等于提醒分钟时 weakTips，否则 normal
     */
    public static void timeoutFromCurfew(List<String> restTimes, List<Integer> restTipMins, OnCurfewCallback callback) {
        BnCurfewEntity curfew = getCurfew(restTimes);
        if (curfew == null) {
            callback.normal();
        } else if (isCurfewTime(restTimes)) {
            callback.overTime();
        } else if (isTipMinute(restTipMins, (curfew.curfewStartMin - getNowMinute() + DAY_MINUTE) % DAY_MINUTE, 1)) {
            callback.weakTips();
        } else {
            callback.normal();
        }
    }

    /**
     * 时长判断：interval 为检查间隔（分钟）。达到上限 overTime(上限小时)，
     * 剩余分钟落在提醒分钟内 weakTips(上限小时, 已玩分钟)。没有数据时不判断。
     */
    public static void timeoutFromChildPlay(int interval, BnCpEntity entity, OnTimeOutCpCallback callback) {
        if (entity == null) {
            BnLog.d("BnRnCacheTimeHelper", "child play time, the data is null");
            return;
        }
        // The hour limit is compared in minutes. Example: 1.5 hours is 90 minutes; 90 played gives
        // overTime, and 80 played with tip 10 and interval 5 gives weakTips. Otherwise no callback
        // runs, unlike timeoutFromCurfew, which calls normal.
        double limitHour = entity.getChild_limit_hour();
        int played = getCpCacheMinute();
        if (played >= limitHour * 60) {
            callback.overTime(limitHour);
        } else if (isTipMinute(entity.getChildTipMins(), limitHour * 60 - played, interval)) {
            callback.weakTips(limitHour, played);
        }
    }
}
