/*
 * Wraps the caller's ICallback around the login result. It fills the uid and extra fields and
 * clears YH_Common's loginInProgress flag. It then either forwards the result directly or, for a
 * successful login when the channel config enables activation codes, first routes it through the
 * activation-code screen. The result JSON is modified in place, so every later consumer sees the
 * added fields.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.manager.StatisticsManager;
import prj.iyinghun.platform.sdk.ui.fragment.ActivateCodeFragment;

/**
 * Wraps the login result before it reaches the caller. When "uid" is present, "extra" is set to
 * the uid. An empty uid becomes "bn" in both fields. loginInProgress is cleared before the caller
 * or the activation screen runs.
 */
final class LoginResultCallback implements ICallback {
    private YH_Common common;
    final Activity activity;
    final ICallback callback;

    LoginResultCallback(YH_Common common, Activity activity, ICallback callback) {
        this.common = common;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFinished(int requestCode, JSONObject resultParams) {
        try {
            // Only results that carry a uid key are touched, and any other result passes through
            // unchanged. Example: uid "123" gives extra "123".
            if (resultParams.has("uid")) {
                if (TextUtils.isEmpty(resultParams.optString("uid"))) {
                    resultParams.put("uid", "bn");
                    resultParams.put("extra", "bn");
                } else {
                    resultParams.put("extra", resultParams.optString("uid"));
                }
            }
        } catch (Throwable throwable) {
            // A JSON failure here is only logged, and the result is still delivered below.
            BnLog.catchLog(throwable);
        }

        common.loginInProgress = false;
        // With YH_IS_ACTIVATE_CODE set to "true", a successful login must pass the activation-code
        // screen. The login statistics are reported only when that screen returns 0, and the
        // caller hears its result instead of the original one.
        if (requestCode == Constants.User.LOGIN_SUCCESS && "true".equals(ChannelManager.getInstance().getChannelXml(this.activity, "YH_IS_ACTIVATE_CODE"))) {
            ICallback activationCallback = new ICallback() {

            @Override
            public final void onFinished(int resultCode, JSONObject data) {
                if (resultCode == Constants.User.LOGIN_SUCCESS) {
                    StatisticsManager.getInstance().login(activity);
                }

                callback.onFinished(resultCode, data);
            }
            };
            // sid and extra are read after the fields above are filled, so an empty uid reaches
            // the activation screen as "bn". The original requestCode and resultParams are handed
            // to ActivateCodeCallback with them.
            ActivateCodeFragment.startActivateCode(activity, resultParams.optString("sid"), resultParams.optString("extra"), "", new ActivateCodeCallback(SdkStatusManager.getInstance(), resultParams.optString("sid"), resultParams.optString("extra"), activationCallback, requestCode, resultParams, activity));
        } else {
            // A non-success code, or any result when activation codes are off, reaches the caller
            // with the original code and the updated JSON.
            callback.onFinished(requestCode, resultParams);
        }

    }
}
