/*
 * Returns the default locale as a BCP 47 language tag, read afresh on each call.
 */
package com.jaltano.sdk.network_sdk.common;

import java.util.Locale;

public class AndroidOSInfo {

    /**
     * 系统语言, 用作 Accept-Language, 如 "zh-CN"
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
