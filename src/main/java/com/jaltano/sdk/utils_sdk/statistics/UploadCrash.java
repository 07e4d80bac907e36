/*
 * Singleton front end to the BnCrashLib error reporter. init must come first: it stores the
 * context and a CrashConfig and passes the config to the library. When the library reports code 1,
 * init also asks it to upload stored error stacks. The uploadErrInfo overloads all end in the
 * String-and-flag version. That version builds a CrashInitData from the stored config, the current
 * uid and the caller's class name and message, then sends it. Calls made before init are logged
 * and dropped.
 */
package com.jaltano.sdk.utils_sdk.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.nativecrashcatching.BnCrashLib;
import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.sdk.utils_sdk.BnLog;

/**
 * @描述 上报异常
 */
public class UploadCrash {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final UploadCrash instance = new UploadCrash();

    public static UploadCrash getInstance() {
        return instance;
    }

    /**
     * A non-null mContext marks the instance as initialised; both init and uploadErrInfo test it.
     */
    public Context mContext;
    /**
     * Starts empty so reports sent before setUid carry an empty uid.
     */
    private String uid = "";
    private CrashConfig config;

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @param context 上下文
     * @param config  上报配置
     */
    public void init(Context context, CrashConfig config) {
        // A second init call is ignored even if it passes a different config; the first context
        // and config stay in use.
        if (mContext != null) {
            BnLog.d("UploadCrash", "already init");
            return;
        }
        if (config == null) {
            BnLog.d("UploadCrash", "init fail, config is null");
            return;
        }
        BnLog.d("UploadCrash", "init start");
        // The context and config are stored before the library reports its result. uploadErrInfo
        // therefore proceeds while library init is pending, or after it reports a code other than
        // 1.
        this.mContext = context;
        this.config = config;

        CrashInitData initData = CrashInitData.getInstance()
                .setAppId(config.getAppId())
                .setBis(config.getType())
                .setCh(config.getChannel())
                .setSdkv(config.getSdkVersion())
                .setDoMain(config.getDomainName());

        BnCrashLib.getInstance().init(context, initData, new CCallback() {
            @Override
            public void onFinished(int code, String msg) {
                BnLog.d("UploadCrash", "init code : " + code + " , msg : " + msg);

                // 发送本地未上传的捕获数据
                if (code == 1) {
                    // Stored error stacks are flushed only after a successful library init (code
                    // 1).
                    uploadLocalErr();
                }
            }
        });
    }

    public void uploadLocalErr() {
        BnLog.d("UploadCrash", "uploadLocalErr start");
        // Reads config, so it must only be called after init has stored one.
        BnCrashLib.getInstance().doErrStackUpload(config.getAppId(), new CCallback() {
            @Override
            public void onFinished(int code, String msg) {
                BnLog.d("UploadCrash", "doErrStackUpload code : " + code + " , msg : " + msg);
            }
        });
    }

    /**
     * @param cls 类名
     * @param msg 上报消息
     */
    public void uploadErrInfo(String cls, String msg) {
        // This overload always sends with the plain "err" event.
        uploadErrInfo(cls, msg, false);
    }

    public void uploadErrInfo(String cls, Throwable tx) {
        String error = Log.getStackTraceString(tx);
        // The stack trace is capped at 1024 characters; for example, a 1500-character trace keeps
        // its first 1024.
        if (error.length() >= 1024) {
            error = error.substring(0, 1024);
        }
        uploadErrInfo(cls, error, false);
    }

    public void uploadErrInfo(String cls, Throwable tx, boolean isReInit) {
        String error = Log.getStackTraceString(tx);
        if (error.length() >= 1024) {
            error = error.substring(0, 1024);
        }
        // isReInit selects the event name used in the final overload.
        uploadErrInfo(cls, error, isReInit);
    }

    public void uploadErrInfo(String cls, String msg, boolean isReInit) {
        BnLog.d("UploadCrash", "uploadErrInfo start, uid: " + uid);
        if (mContext == null) {
            BnLog.d("UploadCrash", "uploadErrInfo fail, no init");
            return;
        }
        // isReInit true sends "aiaperr", otherwise "err".
        String event = isReInit ? "aiaperr" : "err";
        CrashInitData initData = CrashInitData.getInstance()
                .setBis(config.getType())
                .setAppId(config.getAppId())
                .setEvent(event)
                .setMsg(msg)
                .setUid((TextUtils.isEmpty(uid)) ? "" : uid)
                .setSdkv(config.getSdkVersion())
                .setCls(cls)
                .setCh(config.getChannel())
                .setDoMain(config.getDomainName());

        // The callback only logs the result; a failed upload is not retried here.
        BnCrashLib.getInstance().doErrUploadEvent(mContext, initData, false, new CCallback() {
            @Override
            public void onFinished(int code, String resultMsg) {
                BnLog.d("UploadCrash", "doErrUploadEvent code : " + code + " , msg : " + resultMsg);
                if (code == 1) {
                    BnLog.d("UploadCrash", "doErrUploadEvent success");
                }
            }
        });
    }
}
