/*
 * Singleton that forwards every push call to a JPushSdk created in init. Before init, each call
 * falls back to a fixed default: registerPush reports false, getRegistrationID returns an empty
 * string, and the lifecycle calls do nothing.
 */
package prj.iyinghun.platform.sdk.jpush.manager;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.jpush.JPushSdk;
import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;

/**
 * 推送管理：渠道配置开启推送 (IS_PUSH_SDK) 时初始化推送SDK，未初始化时推送不可用
 */
public final class YHPushManager implements MJPushSdk {

    private static final YHPushManager instance = new YHPushManager();
    private MJPushSdk pushSdk;

    public static YHPushManager getInstance() {
        return instance;
    }

    @Override
    public void init(Context context, String platform, boolean isDebug, PushInitCallback callback) {
        // Each call creates a new JPushSdk and replaces the previous one.
        pushSdk = new JPushSdk();
        pushSdk.init(context, platform, isDebug, callback);
    }

    @Override
    public void registerPush(Activity activity, PushInitCallback callback) {
        // Before init the callback is told false at once, so callback must not be null.
        if (pushSdk == null) {
            callback.onResult(false);
            return;
        }
        pushSdk.registerPush(activity, callback);
    }

    @Override
    public String getRegistrationID() {
        // Callers cannot tell "" returned before init apart from an empty id returned by the SDK.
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
