// Stand-in for the push service (the channel build's push SDK behind MJPushSdk): init gives this device
// a registration id at once, registerPush succeeds, and a host reads what it was given from the fields.
package prj.iyinghun.platform.sdk.jpush;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;

public class JPushSdk implements MJPushSdk {
    public String platform;
    public boolean registered;
    public boolean resumed;
    private String registrationId = "";

    @Override
    public void init(Context context, String platform, boolean isDebug, PushInitCallback callback) {
        this.platform = platform;
        registrationId = UUID.randomUUID().toString().replace("-", "");
        callback.onResult(true);
    }

    @Override
    public void registerPush(Activity activity, PushInitCallback callback) {
        registered = true;
        callback.onResult(true);
    }

    @Override
    public String getRegistrationID() {
        return registrationId;
    }

    @Override
    public void onPause(Activity activity) {
        resumed = false;
    }

    @Override
    public void onResume(Activity activity) {
        resumed = true;
    }
}
