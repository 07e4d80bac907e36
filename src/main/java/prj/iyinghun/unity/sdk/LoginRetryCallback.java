package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Gives the held login code and data to loginCallBack when resultCode is 7. Otherwise it sends
 * code 1 with a fixed message.
 */
final class LoginRetryCallback implements ICallback {
    private BnUnitySDK$5 owner;
    private int code;
    private JSONObject data;

    LoginRetryCallback(BnUnitySDK$5 owner, int code, JSONObject data) {
        this.owner = owner;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void onFinished(int resultCode, JSONObject result) {
        if (resultCode == 7) {
            this.owner.sdk.loginCallBack(this.code, this.data);
        } else {
            this.owner.sdk.loginCallBack(1, MyCommon.jsonMsg("二次验证失败"));
        }

    }
}
