/*
 * Converts between px, dp and sp using the display metrics of the context held by SdkUtils. Each
 * result is rounded half up by adding 0.5 before the int cast.
 */
package com.jaltano.sdk.utils_sdk.ui;

import com.jaltano.sdk.utils_sdk.SdkUtils;

public class DisplayUtils {
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(float pxValue) {
        final float scale = SdkUtils.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Example: 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(float dpValue) {
        final float scale = SdkUtils.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font-size setting, so the sp results follow that
        // setting while the dp results do not.
        final float fontScale = SdkUtils.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxValue) {
        final float fontScale = SdkUtils.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
