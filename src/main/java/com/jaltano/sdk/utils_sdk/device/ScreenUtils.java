/*
 * Reads screen size, orientation and status bar height from Android resources. All but
 * getStatusBarHeight take Resources from the context held by the SdkUtils singleton, so it must be
 * set up before they are called.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * 屏幕相关操作类
 */
public class ScreenUtils {

    private static Resources getResources() {
        return SdkUtils.getInstance().getContext().getResources();
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕分辨率，宽*高
     */
    public static String getScreen() {
        // For example, 1080 px wide and 1920 px tall gives "1080*1920".
        return getScreenWidth() + "*" + getScreenHeight();
    }

    /**
     * 是否为横屏
     */
    public static boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the platform defines no such dimen, which the next line
        // turns into a height of 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
