/*
 * Wraps android.util.Log with a single global tag and a numeric threshold: a message prints only
 * when its level constant is at least LOG_LEVEL, so lowering the threshold shows more. Each method
 * can prefix the text with a bracketed inline tag. catchLog turns throwables into warning lines,
 * and adds stack traces at the lowest threshold.
 */
package com.jaltano.sdk.utils_sdk;

import android.text.TextUtils;
import android.util.Log;

import com.jaltano.sdk.utils_sdk.data.ManifestUtils;
import com.jaltano.sdk.network_sdk.common.ApkInfo;

public class BnLog {

    //1:打印catch
    //2:打印error
    //3:打印warning
    //4:打印debug
    //5:打印info
    private static final int LEVEL_ENABLE = -1;
    private static final int LEVEL_CATCH = 1;
    private static final int LEVEL_ERROR = 2;
    private static final int LEVEL_WARNING = 3;
    private static final int LEVEL_DEBUG = 4;
    private static final int LEVEL_INFO = 5;

    /**
     * With the default of 2, error, warning, debug and info messages print, while stack traces and
     * hideLog need 1; a value of 6 or more silences everything.
     */
    private static int LOG_LEVEL = LEVEL_ERROR;

    private static String TAG = "DC_LOG";
    public static void setTAG(String inlineTAG){
        TAG = inlineTAG;
    }
    public static void init(){
        try{
            String value = "";
            if(TextUtils.isEmpty(value)){
                // value starts empty, so the META-INF file is always tried first, and the manifest
                // channel entry is used only when that file gives nothing.
                value = ApkInfo.getMetaInfFile("bn_log_level.txt");
            }
            if(TextUtils.isEmpty(value)){
                value = ManifestUtils.getChannelXml("BN_LOG_LEVEL");
            }
            // A missing or non-numeric value makes parseInt throw; the catch swallows it and the
            // level stays unchanged.
            setLogLevel(Integer.parseInt(value));
        } catch (Throwable e) {
        }
    }

    public static void setLogLevel(int logLevel){
        // Logged before the change, so this line shows only if debug passes the old threshold.
        BnLog.d(TAG,"setLogLevel : "+logLevel);
        LOG_LEVEL = logLevel;
    }

    public static void i(String str){
        i("",str);
    }

    public static void d(String str){
        d("",str);
    }

    public static void w(String str){
        w("",str);
    }

    public static void e(String str){
        e("",str);
    }

    public static void i(String TAG_inline, String str){
        if(LEVEL_INFO >= LOG_LEVEL){
            // An empty inline tag adds nothing, while "BnMiitHelper" with "x" becomes
            // "[BnMiitHelper] x" under the global tag.
            str =(TextUtils.isEmpty(TAG_inline)?TAG_inline:"[" + TAG_inline + "] ")+str;
            Log.i(TAG, str);
        }
    }

    public static void d(String TAG_inline, String str){
        if(LEVEL_DEBUG >= LOG_LEVEL){
            str =(TextUtils.isEmpty(TAG_inline)?TAG_inline:"[" + TAG_inline + "] ")+str;
            Log.d(TAG, str);
        }
    }

    public static void w(String TAG_inline, String str){
        if(LEVEL_WARNING >= LOG_LEVEL){
            str =(TextUtils.isEmpty(TAG_inline)?TAG_inline:"[" + TAG_inline + "] ")+str;
            Log.w(TAG, str);
        }
    }

    public static void e(String TAG_inline, String str){
        if(LEVEL_ERROR >= LOG_LEVEL){
            str =(TextUtils.isEmpty(TAG_inline)?TAG_inline:"[" + TAG_inline + "] ")+str;
            Log.e(TAG, str);
        }
    }


    //用 i 打印，但一般用于强制打印的情况，比如某一些不属于catch的异常信息。可隐藏
    public static void hideLog(String str){
        hideLog("",str);
    }
    public static void hideLog(String TAG_inline, String str){
        // Uses the catch threshold but prints at info priority, so it appears only when LOG_LEVEL
        // is 1 or lower.
        if(LEVEL_CATCH >= LOG_LEVEL){
            str =(TextUtils.isEmpty(TAG_inline)?TAG_inline:"[" + TAG_inline + "] ")+str;
            Log.i(TAG, str);
        }
    }


    public static void catchLog(String TAG_inline, Throwable e){
        catchLog("",TAG_inline,e);
    }

    public static void catchLog(Throwable e){
        catchLog("","",e);
    }

    public static void catchLog(String prefix, String TAG_inline, Throwable e){
        try {
            if (!TextUtils.isEmpty(TAG_inline)) {
                // A non-empty TAG_inline yields one warning line with the exception message,
                // printed whenever warnings pass, independently of the stack trace below.
                BnLog.w(prefix,TAG_inline + ", " + e.getMessage());
            }
            if (LEVEL_CATCH >= LOG_LEVEL) {
                BnLog.w("",Log.getStackTraceString(e));
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

}
