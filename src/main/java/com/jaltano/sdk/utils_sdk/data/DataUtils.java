/*
 * Provides string helpers: percent-encoding of a value built on URLEncoder, and a numeric
 * comparison of dot-separated version strings.
 */
package com.jaltano.sdk.utils_sdk.data;

import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.BnLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataUtils {
    /**
     * 处理特殊字符
     * @param value 需要处理的内容
     * @return 已处理的字符串
     */
    public static String percentEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Stays "" if encode throws, so a failure returns an empty string just like null or empty
        // input does.
        String result = "";
        try {
            result = URLEncoder.encode(value, "UTF-8");
            // URLEncoder writes spaces as "+", leaves "*" unescaped and escapes "~" as %7E. These
            // replacements turn "a b*~" into "a%20b%2A~".
            result = result.replace("+", "%20");
            result = result.replace("*", "%2A");
            result = result.replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            BnLog.catchLog(e);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return result;
    }

    /**
     * Returns 1, 0 or -1 by comparing segments as integers, so "1.10" vs "1.9" gives 10 - 9 > 0
     * and returns 1. A non-numeric segment throws NumberFormatException to the caller, and a null
     * argument throws before the split.
     */
    public static int compareVersion(String version1, String version2) {
        if(version1.equals(version2)) {
            return 0;
        }
        String[] versions1 = version1.split("\\.");
        String[] versions2 = version2.split("\\.");
        int i = 0;
        int diff = 0;
        int minLen = Math.min(versions1.length, versions2.length);
        // Stops at the first segment pair that differs, leaving that difference in diff, or at the
        // end of the shorter array with diff still 0.
        while (i < minLen && (diff = Integer.parseInt(versions1[ i ]) - Integer.parseInt(versions2[i ])) == 0) {
            i++;
        }
        // When the shared prefix is equal, only the longer array has segments left, and any
        // non-zero one decides the result. So "1.2" equals "1.2.0", and "1.2" vs "1.2.1" returns
        // -1.
        if (diff == 0) {
            int j;
            // 如果位数不一致，比较多余位数
            for (j = i; j < versions1.length; j++) {
                if (Integer.parseInt(versions1[j]) > 0) {
                    return 1;
                }
            }
            while (i < versions2.length) {
                if (Integer.parseInt(versions2[i]) > 0) {
                    return -1;
                }
                i++;
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }

    }
}
