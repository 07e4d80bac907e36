/*
 * Reports SDK errors and native crashes through BnCrashLib. init saves the context and skips
 * library setup when the bn3x config gives BN_SDK_VERSION "3". Otherwise it initializes the
 * library with app, channel and SDK-version data, and on result code 1 it uploads the error stacks
 * stored on the device. Every uploadErrInfo overload leads into the String-and-boolean form. That
 * form builds one event record and sends it, and it drops calls made before init because mContext
 * is still null.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.nativecrashcatching.BnCrashLib;
import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.sdk.utils_sdk.data.JsonUtils;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class UploadCrash {

    private static final UploadCrash instance = new UploadCrash();

    public static UploadCrash getInstance() {
        return instance;
    }

    /**
     * Set before the version check in init, so error events still upload even when library setup
     * was skipped.
     */
    public Context mContext;

    public void init(Context ctx) {
        BnLog.d("UploadCrash", "init start");
        mContext = ctx;

        String bn3xConfig = SdkInfo.getInstance().getBn3xConfig(ctx);
        if(!TextUtils.isEmpty(bn3xConfig) && "3".equals(JsonUtils.getJsonDataValue(bn3xConfig, "BN_SDK_VERSION"))) {
            BnLog.d("UploadCrash", "no init , platform is bn");
            return;
        }

        CrashInitData data = CrashInitData.getInstance()
                .setAppId(ChannelManager.getInstance().getAppID())
                .setBis("gnfx")
                .setCh(ChannelManager.getInstance().getJHChannel())
                .setSdkv(ChannelManager.getInstance().getMySDKVersion())
                .setDoMain(COMMON_URL.SDK_TJ_DOMAIN_NAME);

        BnCrashLib.getInstance().init(ctx, data, new CCallback() {
            @Override
            public void onFinished(int code, String msg) {
                BnLog.d("UploadCrash", "init code : " + code + " , msg : " + msg);
                // Stored stacks are uploaded only after an init result of 1; any other code just
                // gets logged.
                if (code == 1) {
                    uploadLocalErr();
                }
            }
        });
    }

    public void uploadLocalErr(){
        BnLog.d("UploadCrash", "uploadLocalErr start");
        BnCrashLib.getInstance().doErrStackUpload(ChannelManager.getInstance().getAppID(), new CCallback() {
            @Override
            public void onFinished(int i, String s) {
                BnLog.d("UploadCrash", "doErrStackUpload code : " + i + " , msg : " + s);
            }
        });
    }

    /**
     * Sends the string untruncated as a regular "err" event.
     */
    public void uploadErrInfo(String id, String e){
        uploadErrInfo(id, e, false);
    }

    public void uploadErrInfo(String id, Throwable e){
        String err = Log.getStackTraceString(e);
        // A trace of 1024 characters or more is cut to its first 1024. For example, a
        // 3000-character trace sends characters 0 to 1023.
        if(err.length() >= 1024){
            err = err.substring(0, 1024);
        }
        uploadErrInfo(id, err, false);
    }

    /**
     * isAiapErr picks the "aiaperr" event type instead of "err"; the trace is capped the same way
     * as above.
     */
    public void uploadErrInfo(String id, Throwable e, boolean isAiapErr){
        String err = Log.getStackTraceString(e);
        if(err.length() >= 1024){
            err = err.substring(0, 1024);
        }
        uploadErrInfo(id, err, isAiapErr);
    }

    public void uploadErrInfo(String id, String e, boolean isAiapErr) {
        BnLog.d("UploadCrash", "uploadErrInfo start");
        if(mContext == null) {
            BnLog.d("UploadCrash", "uploadErrInfo fail, no init");
            return;
        }

        String eventType;
        if(isAiapErr){
            eventType = "aiaperr";//aiap错误事件类型
        }else{
            eventType = "err";//sdk常规错误类型
        }

        // The caller's id goes into the cls field. uid is read at send time, so it reflects
        // whoever is logged in right now.
        CrashInitData data = CrashInitData.getInstance()
                .setBis("gnfx")
                .setAppId(ChannelManager.getInstance().getAppID())
                .setEvent(eventType)
                .setMsg(e)
                .setUid(UserInfo.getInstance().getUid())
                .setSdkv(ChannelManager.getInstance().getMySDKVersion())
                .setCls(id)
                .setCh(ChannelManager.getInstance().getJHChannel())
                .setDoMain(COMMON_URL.SDK_TJ_DOMAIN_NAME);
        // The result is only logged; a failed upload is not retried here.
        BnCrashLib.getInstance().doErrUploadEvent(mContext, data, false, new CCallback() {
            @Override
            public void onFinished(int i, String s) {
                BnLog.d("UploadCrash", "doErrUploadEvent code : " + i + " , msg : " + s);
                if(i == 1){
                    BnLog.d("UploadCrash", "doErrUploadEvent success");
                }
            }
        });
    }
}
