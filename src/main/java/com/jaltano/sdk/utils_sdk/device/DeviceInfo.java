/*
 * Static helpers that read system details.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.os.Build;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.BnLog;

/**
 * 设备系统信息
 */
public class DeviceInfo {

    /**
     * 是否为小米 MIUI 系统（系统属性 ro.miui.ui.version.name 不为空）
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is not in the public API, so it is reached by reflection; any
            // failure, a blocked call included, yields false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            String name = (String) clazz.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(name);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 系统版本号，例如 "15"
     */
    public static String getAndroidVersion() {
        // The user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }
}
