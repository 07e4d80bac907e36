package prj.iyinghun.platform.sdk.jpush.manager;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;

/**
 * 推送管理：推送实现类 (渠道包生成) 通过反射加载，不存在时推送不可用
 */
public final class YHPushManager implements MJPushSdk {

    private static final YHPushManager instance = new YHPushManager();
    private MJPushSdk pushSdk;

    public static YHPushManager getInstance() {
        return instance;
    }

    @Override
    public void init(Context context, String platform, boolean isDebug, PushInitCallback callback) {
        try {
            pushSdk = (MJPushSdk) Class.forName("prj.iyinghun.platform.sdk.jpush.JPushSdk").newInstance();
        } catch (Throwable e) {
            BnLog.catchLog("push init fail, 当前包未接入推送 . error:" + e.getMessage(), e);
            callback.onResult(false);
            return;
        }
        pushSdk.init(context, platform, isDebug, callback);
    }

    @Override
    public void registerPush(Activity activity, PushInitCallback callback) {
        if (pushSdk == null) {
            callback.onResult(false);
            return;
        }
        pushSdk.registerPush(activity, callback);
    }

    @Override
    public String getRegistrationID() {
        return pushSdk == null ? "" : pushSdk.getRegistrationID();
    }

    @Override
    public void onPause(Activity activity) {
        if (pushSdk != null) {
            pushSdk.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (pushSdk != null) {
            pushSdk.onResume(activity);
        }
    }
}
