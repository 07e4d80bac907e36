/*
 * Prints messages to the Android log under one tag. A message prints when its level constant is at
 * least LOG_LEVEL.
 */
package com.jaltano.nativecrashcatching.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Ev_CRASH_OS";
    //打印日志开关，在DISABLE 和 ENABLE之间切换
    private static final int LEVEL_ENABLE = -255;
    private static final int LEVEL_DISABLE = 255;
    //日志内容级别
    private static final int LEVEL_INFO = 0;
    private static final int LEVEL_DEBUG = 16;
    private static final int LEVEL_WARNING = 32;
    private static final int LEVEL_ERROR = 48;

    /**
     * Starts at -255, below every level, so all four methods print; disableLog raises it to 255,
     * above every level, and nothing in this class lowers it again.
     */
    private static int LOG_LEVEL = LEVEL_ENABLE;

    public static void disableLog() {
        LOG_LEVEL = LEVEL_DISABLE;
    }

    public static void i(String msg) {
        if (LEVEL_INFO >= LOG_LEVEL) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (LEVEL_DEBUG >= LOG_LEVEL) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (LEVEL_WARNING >= LOG_LEVEL) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LEVEL_ERROR >= LOG_LEVEL) {
            Log.e(TAG, msg);
        }
    }
}
