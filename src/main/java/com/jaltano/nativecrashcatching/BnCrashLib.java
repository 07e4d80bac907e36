/*
 * Catches uncaught Java exceptions into timestamped log files and uploads them on a later call,
 * and also sends single error events right away. init must run first: it keeps the application
 * context, fills device fields into the report data and puts a crash handler in front of any
 * existing one. doErrStackUpload scans the app directory for those files, builds protobuf reports
 * from each, and deletes a file only after its upload answers with code 1. Both upload paths end
 * in upload, which posts one base64 field and reports through CCallback.
 */
package com.jaltano.nativecrashcatching;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.nativecrashcatching.protobuf.JaltanoProtoFile;
import com.jaltano.nativecrashcatching.protobuf.ProtobufUtils;
import com.jaltano.nativecrashcatching.utils.DevicesUtils;
import com.jaltano.nativecrashcatching.utils.LogUtil;
import com.jaltano.nativecrashcatching.utils.SDCardUtil;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 崩溃捕获与上报: Java 崩溃写入 app 私有目录的文件, 下次启动由 doErrStackUpload 上报;
 * 单条错误事件由 doErrUploadEvent 即时上报。报文为 SDK3PushlogErr 的 base64, 发往 CrashInitData 的域名。
 */
public class BnCrashLib {
    private static final String TAG = "[BnCrashLib]:";
    private static final String ERR_PATH = "/sdk3/pushlog/err";
    private static final String JAVA_CRASH_FILE = "java_crash_";
    /**
     * Eager singleton; mContext on it stays null until init runs, which doErrStackUpload checks.
     */
    private static final BnCrashLib instance = new BnCrashLib();

    public static BnCrashLib getInstance() {
        return instance;
    }

    private Context mContext;

    public void init(Context context, CrashInitData data, CCallback callback) {
        try {
            // The application context is kept rather than the one passed in, so this long-lived
            // singleton does not hold an Activity.
            mContext = context.getApplicationContext();
            // Runs before the handler is installed; if reading package info throws, the catch
            // below reports -1 and no handler is set.
            fillDevice(mContext, data);
            // The previous default handler is captured so the new one can pass each crash on to
            // it.
            final Thread.UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // The crash is written first because the handler called next may end the
                    // process; the file then waits for doErrStackUpload on a later run.
                    saveJavaCrash(t, e);
                    if (defHandler != null) defHandler.uncaughtException(t, e);
                }
            });
            callback.onFinished(1, "init success");
        } catch (Throwable e) {
            LogUtil.e(TAG + "init fail, " + e);
            callback.onFinished(-1, "init fail, " + e.getMessage());
        }
    }

    private void saveJavaCrash(Thread t, Throwable e) {
        // Local wall-clock time for the log header only; the file name below uses epoch millis, so
        // two crashes in the same second still get separate files.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        DevicesUtils devices = DevicesUtils.getInstance(mContext);
        String crash = "Time:" + time + "\nThread:" + t.getName() + "\nDevice:" + devices.getDeviceName()
                + "\nABI:" + devices.getABI() + DevicesUtils.getAppMemoryInfo() + "\n" + Log.getStackTraceString(e);
        // The name starts with JAVA_CRASH_FILE, the prefix doErrStackUpload filters on, for
        // example java_crash_1234567890123.log.
        SDCardUtil.getInstance().writerCrashContent(mContext, JAVA_CRASH_FILE + System.currentTimeMillis() + ".log", crash, false);
    }

    /**
     * 上报本地保存的崩溃文件, 上报成功的文件清空后删除
     */
    public void doErrStackUpload(String appId, final CCallback callback) {
        // Without init there is no context to locate the crash directory, so the call ends with
        // -1.
        if (mContext == null) {
            callback.onFinished(-1, "no init");
            return;
        }
        // appId is written into the shared singleton, so it stays set for any later use of that
        // instance.
        CrashInitData data = CrashInitData.getInstance().setAppId(appId);
        // listFiles gives null for a missing or unreadable path; the loop condition treats that
        // like an empty directory.
        File[] files = new File(SDCardUtil.getInstance().getAppPath(mContext)).listFiles();
        boolean hasCrash = false;
        for (int i = 0; files != null && i < files.length; i++) {
            final File file = files[i];
            if (!file.getName().startsWith(JAVA_CRASH_FILE)) continue;
            String content = SDCardUtil.getInstance().getCrashContent(file);
            // An empty file has nothing to send and is removed without an upload.
            if (content.isEmpty()) {
                SDCardUtil.getInstance().delSDCard(file);
                continue;
            }
            ArrayList<String> javaCrashList = new ArrayList<>();
            javaCrashList.add(content);
            // Each file goes in alone as a one-element list with an empty second list, so every
            // report built here belongs to this one file.
            for (JaltanoProtoFile.SDK3PushlogErr err : ProtobufUtils.getInstance().getErrList(data, javaCrashList, new ArrayList<String>())) {
                hasCrash = true;
                upload(data.getDoMain(), android.util.Base64.encodeToString(err.toByteArray(), android.util.Base64.NO_WRAP), new CCallback() {
                    @Override
                    public void onFinished(int code, String msg) {
                        // Only code 1 clears and deletes the file; on any other code it stays and
                        // is retried by the next call.
                        if (code == 1) {
                            SDCardUtil.getInstance().writerCrashContent(file, "", false);
                            SDCardUtil.getInstance().delSDCard(file);
                        }
                        // Runs once per report and asynchronously, so the caller's callback can
                        // fire several times, one per uploaded file.
                        callback.onFinished(code, file.getName() + " , " + msg);
                    }
                });
            }
        }
        // Reached before any upload answers; the caller gets this single success only when no
        // report was queued.
        if (!hasCrash) callback.onFinished(1, "no crash file");
    }

    /**
     * 即时上报一条错误事件
     */
    public void doErrUploadEvent(Context context, CrashInitData data, boolean isCrash, CCallback callback) {
        try {
            fillDevice(context, data);
            // Seconds since the epoch: 12345678 ms becomes "12345".
            data.setTs(String.valueOf(System.currentTimeMillis() / 1000));
            upload(data.getDoMain(), ProtobufUtils.getInstance().getBase64Url(data), callback);
        } catch (Throwable e) {
            LogUtil.e(TAG + "doErrUploadEvent fail, " + e);
            callback.onFinished(-1, "upload fail, " + e.getMessage());
        }
    }

    private void fillDevice(Context context, CrashInitData data) throws Exception {
        // getPackageInfo throws if the package is not found; both callers catch that and report
        // -1.
        String gv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        String andId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        data.setDevice(gv, context.getPackageName(), Build.VERSION.RELEASE,
                DevicesUtils.getInstance(context).getDeviceName(), andId);
    }

    /**
     * The domain is used as given and ERR_PATH appended, so a trailing slash on the domain would
     * give two slashes before sdk3.
     */
    private void upload(String domain, String base64, final CCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", base64);
        OkHttpClientInstance.getInstance().post(domain + ERR_PATH, map, new OkHttpInterface.CallBack() {
            @Override
            public void onFailure(int code, Call call, String message) {
                callback.onFinished(code, message);
            }

            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                // Any success response counts as uploaded; the response body is not read and the
                // code is always 1.
                callback.onFinished(1, "upload success");
            }
        });
    }
}
