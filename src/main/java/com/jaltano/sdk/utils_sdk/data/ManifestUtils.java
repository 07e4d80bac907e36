/*
 * Reads meta-data values from the application element of the app manifest through PackageManager
 * with GET_META_DATA. Each lookup returns the value's string form, or "" when the key is missing
 * or the lookup fails.
 */
package com.jaltano.sdk.utils_sdk.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaltano.sdk.utils_sdk.SdkUtils;

public class ManifestUtils {

    /**
     * 获取Manifest.xml文件中Application标签下面的MetaData信息
     */
    public static String getMetaData(String name) {
        try {
            ApplicationInfo appInfo = SdkUtils.getInstance().getContext().getPackageManager().
                    getApplicationInfo(SdkUtils.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns null for a missing key. The toString call then throws, and the
            // catch returns "". Non-string metadata, such as an integer, comes back as its string
            // form.
            return appInfo.metaData.get(name).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getChannelXml(String name) {
        try {
            ApplicationInfo appInfo = SdkUtils.getInstance().getContext().getPackageManager().
                getApplicationInfo(SdkUtils.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.get(name).toString();
            // Strips at most one known prefix: "YH_abc" and "BN_OS_abc" both become "abc". Any
            // other value is returned unchanged.
            if (msg.startsWith("YH_")) {
                msg = msg.substring(3);
            } else if (msg.startsWith("BN_OS_")) {
                msg = msg.substring(6);
            }
            return msg;
        } catch (Throwable e) {
            return "";
        }
    }

}
