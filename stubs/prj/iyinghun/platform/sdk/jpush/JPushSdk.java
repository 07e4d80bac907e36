// Stand-in for the push service (the channel build's push SDK behind MJPushSdk): init gives this device
// a registration id at once, registerPush succeeds.
package prj.iyinghun.platform.sdk.jpush;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;

public class JPushSdk implements MJPushSdk {
    private String registrationId = "";

    @Override
    public void init(Context context, String platform, boolean isDebug, PushInitCallback callback) {
        registrationId = UUID.randomUUID().toString().replace("-", "");
        callback.onResult(true);
    }

    @Override
    public void registerPush(Activity activity, PushInitCallback callback) {
        callback.onResult(true);
    }

    @Override
    public String getRegistrationID() {
        return registrationId;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}
