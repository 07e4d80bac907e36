/*
 * Wraps android.util.Log so every message goes out under Constants.TAG. A message prints only if
 * its level constant is at least LOG_LEVEL, so lowering LOG_LEVEL shows more. With the default of
 * 2, info, debug, warning and error lines print, but stack traces from catchLog do not. A level of
 * -1 shows everything, and 6 shows nothing.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.network_sdk.common.ApkInfo;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class BnLog {

    private static final int LEVEL_ENABLE = -1;
    private static final int LEVEL_CATCH = 1;
    private static final int LEVEL_ERROR = 2;
    private static final int LEVEL_WARNING = 3;
    private static final int LEVEL_DEBUG = 4;
    private static final int LEVEL_INFO = 5;

    private static int LOG_LEVEL = LEVEL_ERROR;

    /**
     * Prefers the level text in the META-INF file bn_log_level.txt and falls back to the channel
     * setting BN_LOG_LEVEL. If the text is missing or not an integer, the level is left unchanged.
     */
    public static void init(Context context){
        try {
            String fileContent = "";
            if(TextUtils.isEmpty(fileContent)){
                // 读取apk包内META-INF中的文件内容
                fileContent = ApkInfo.getMetaInfFile("bn_log_level.txt");
            }
            String strLogLevel = "";
            if(TextUtils.isEmpty(fileContent)){
                strLogLevel = ChannelManager.getInstance().getChannelXml(ProxyApplication.context, "BN_LOG_LEVEL");
            }else {
                strLogLevel = fileContent;
            }
            BnLog.setLogLevel(Integer.parseInt(strLogLevel));
        }catch (Throwable th){
        }
    }

    public static void setLogLevel(final int newLevel) {
        // This line is logged before the change, so whether it prints depends on the old level.
        BnLog.d(Constants.TAG, "setLogLevel : " + newLevel);
        LOG_LEVEL = newLevel;
    }

    public static void i(final String msg) {
        BnLog.i("", msg);
    }

    public static void d(final String msg) {
        BnLog.d("", msg);
    }

    public static void w(final String msg) {
        BnLog.w("", msg);
    }

    public static void e(final String msg) {
        BnLog.e("", msg);
    }

    public static void i(final String tag, final String msg) {
        if (LEVEL_INFO >= LOG_LEVEL) {
            // A non-empty tag becomes a bracket prefix, so ("Pay", "ok") prints "[Pay] ok". An
            // empty tag adds nothing, but a null tag is concatenated as the text null.
            Log.i(Constants.TAG, (!TextUtils.isEmpty(tag) ? "[" + tag + "] " : tag) + msg);
        }
    }

    public static void d(final String tag, final String msg) {
        if (LEVEL_DEBUG >= LOG_LEVEL) {
            Log.d(Constants.TAG, (!TextUtils.isEmpty(tag) ? "[" + tag + "] " : tag) + msg);
        }
    }

    public static void w(final String tag, final String msg) {
        if (LEVEL_WARNING >= LOG_LEVEL) {
            Log.w(Constants.TAG, (!TextUtils.isEmpty(tag) ? "[" + tag + "] " : tag) + msg);
        }
    }

    public static void e(final String tag, final String msg) {
        if (LEVEL_ERROR >= LOG_LEVEL) {
            Log.e(Constants.TAG, (!TextUtils.isEmpty(tag) ? "[" + tag + "] " : tag) + msg);
        }
    }


    public static void hideLog(final String msg){
        hideLog("", msg);
    }

    public static void hideLog(final String tag, final String msg) {
        // Prints only when LOG_LEVEL is 1 or lower.
        if (LEVEL_CATCH >= LOG_LEVEL) {
            Log.i(Constants.TAG, (!TextUtils.isEmpty(tag) ? "[" + tag + "] " : tag) + msg);
        }
    }

    public static void catchLog(final String tag, final Throwable th) {
        // The argument named tag is passed on as the message text, with an empty tag.
        BnLog.catchLog("", tag, th);
    }

    public static void catchLog(final Throwable th) {
        BnLog.catchLog("", "", th);
    }

    /**
     * The message line needs the warning level and the stack trace needs the catch level; any
     * error while logging is swallowed.
     */
    public static void catchLog(final String tag, final String msg, final Throwable th) {
        try {
            if(!TextUtils.isEmpty(msg)) {
                BnLog.w(tag, msg + ", " + th.getMessage());
            }
            if (LEVEL_CATCH >= LOG_LEVEL) {
                 BnLog.w("", Log.getStackTraceString(th));
            }
        } catch (Throwable e) {
        }
    }
}
