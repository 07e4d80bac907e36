/*
 * Push contract: call init first, after which registerPush reports success through
 * PushInitCallback. onPause and onResume pass on the activity lifecycle, and getRegistrationID
 * returns the push registration id.
 */
package prj.iyinghun.platform.sdk.jpush.iapi;

import android.app.Activity;
import android.content.Context;

/**
 * 推送SDK接口，由渠道包中的推送实现类实现
 */
public interface MJPushSdk {

    interface PushInitCallback {
        void onResult(boolean isSuccess);
    }

    void init(Context context, String platform, boolean isDebug, PushInitCallback callback);

    void registerPush(Activity activity, PushInitCallback callback);

    String getRegistrationID();

    void onPause(Activity activity);

    void onResume(Activity activity);
}
