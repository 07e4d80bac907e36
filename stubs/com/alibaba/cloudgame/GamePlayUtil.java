// Stand-in for the AliYun cloud game SDK's screen helpers (com.alibaba.cloudgame.GamePlayUtil).
package com.alibaba.cloudgame;

import android.app.Activity;
import android.view.WindowManager;

public class GamePlayUtil {

    public static void setScreenBright(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setFullscreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setOsLanguage() {
    }
}
