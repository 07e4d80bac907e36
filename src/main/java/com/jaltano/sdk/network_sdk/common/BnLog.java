/*
 * Prints SDK log lines under one tag, and each method prints only when its level constant is at
 * least LOG_LEVEL. init reads that threshold from a META-INF file in the APK and falls back to
 * manifest meta-data. catchLog reports exceptions and adds the stack trace only when the threshold
 * admits LEVEL_CATCH.
 */
package com.jaltano.sdk.network_sdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class BnLog {

    private static final String TAG = "YINGHUN";
    // 打印日志开关，在DISABLE 和 ENABLE之间切换
    private static final int LEVEL_ENABLE = -1;
    // 日志内容级别
    private static final int LEVEL_CATCH = 1;
    private static final int LEVEL_ERROR = 2;
    private static final int LEVEL_WARNING = 3;
    private static final int LEVEL_DEBUG = 4;
    private static final int LEVEL_INFO = 5;

    /**
     * Default 2: i, d, w and e all print, while hideLog and catchLog's stack trace, at level 1, do
     * not. A level of 6 silences every method, and 1 or below prints all of them.
     */
    private static int LOG_LEVEL = LEVEL_ERROR;

    public static void init(Context context) {
        try {
            String string = ApkInfo.getMetaInfFile(context, "bn_log_level.txt");

            // The META-INF file wins when it is not empty; if the meta-data is also missing,
            // parsing "" throws and the level stays unchanged.
            int logLevel = Integer.parseInt(TextUtils.isEmpty(string) ? ApkInfo.getChannelXml(context, "BN_LOG_LEVEL") : string);
            setLogLevel(logLevel);
        } catch (Throwable ignored) {

        }
    }

    /**
     * setLogLevel 开关
     * @param logLevel
     */
    public static void setLogLevel(int logLevel) {
        // Logged before the assignment, so the old threshold decides whether this line appears.
        d(TAG, "setLogLevel : " + logLevel);
        LOG_LEVEL = logLevel;
    }

    public static void i(String msg) {
        i("", msg);
    }

    public static void d(String msg) {
        d("", msg);
    }

    public static void w(String msg) {
        w("", msg);
    }

    public static void e(String msg) {
        e("", msg);
    }

    public static void i(String prefixMsg, String msg) {
        if (LEVEL_INFO >= LOG_LEVEL) {
            // A non-empty prefix is wrapped as "[prefix] " and an empty one adds nothing, e.g.
            // ("Net", "ok") prints "[Net] ok".
            Log.i(TAG, (!TextUtils.isEmpty(prefixMsg) ? "[" + prefixMsg + "] " : prefixMsg) + msg);
        }
    }

    public static void d(String prefixMsg, String msg) {
        if (LEVEL_DEBUG >= LOG_LEVEL) {
            Log.d(TAG, (!TextUtils.isEmpty(prefixMsg) ? "[" + prefixMsg + "] " : prefixMsg) + msg);
        }
    }

    public static void w(String prefixMsg, String msg) {
        if (LEVEL_WARNING >= LOG_LEVEL) {
            Log.w(TAG, (!TextUtils.isEmpty(prefixMsg) ? "[" + prefixMsg + "] " : prefixMsg) + msg);
        }
    }

    public static void e(String prefixMsg, String msg) {
        if (LEVEL_ERROR >= LOG_LEVEL) {
            Log.e(TAG, (!TextUtils.isEmpty(prefixMsg) ? "[" + prefixMsg + "] " : prefixMsg) + msg);
        }
    }


    public static void hideLog(String msg) {
        hideLog("", msg);
    }

    public static void hideLog(String prefixMsg, String msg) {
        if (LEVEL_CATCH >= LOG_LEVEL) {
            // Prints at info priority but behind the LEVEL_CATCH gate, so only when LOG_LEVEL is 1
            // or lower.
            Log.i(TAG, (!TextUtils.isEmpty(prefixMsg) ? "[" + prefixMsg + "] " : prefixMsg) + msg);
        }
    }

    public static void catchLog(String msg, Throwable throwable) {
        catchLog("", msg, throwable);
    }

    public static void catchLog(Throwable throwable) {
        catchLog("", "", throwable);
    }

    public static void catchLog(String prefixMsg, String msg, Throwable throwable) {
        try {
            // The message goes out at warning level with the throwable's message appended, and the
            // stack trace follows only at LEVEL_CATCH.
            if (!TextUtils.isEmpty(msg)) {
                BnLog.w(prefixMsg, msg + ", " + throwable.getMessage());
            }

            // Stack traces print through w, so they also need LEVEL_WARNING to pass, which any
            // threshold of 1 or lower already allows.
            if (LEVEL_CATCH >= LOG_LEVEL) {
                BnLog.w(Log.getStackTraceString(throwable));
            }
        } catch (Throwable ignored) {

        }
    }

}
