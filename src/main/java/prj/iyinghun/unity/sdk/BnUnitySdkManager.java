/*
 * Lazy singleton created with double-checked locking. Its only work is getUserToken, which wraps
 * the channel login result as JSON and passes it with the caller's callback to
 * YH_Platform.onLoginRsp.
 */
package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Token step of the Unity bridge: the channel login's sid and extra (the uid) are handed to the
 * platform's login check in place of the game server, which sets the user's uid and token and
 * answers 7 on success, 8 on failure.
 */
public class BnUnitySdkManager {
    private static BnUnitySdkManager instance;

    public static BnUnitySdkManager getInstance() {
        if (instance == null) {
            synchronized (BnUnitySdkManager.class) {
                if (instance == null) {
                    instance = new BnUnitySdkManager();
                }
            }
        }
        return instance;
    }

    public void getUserToken(String sid, String extra, ICallback callback) {
        try {
            JSONObject data = new JSONObject();
            // extra is used twice, as userId and as sdkData.channelUid, and sid becomes
            // accessToken. For sid "s1" and extra "u1" the JSON holds userId "u1", accessToken
            // "s1" and sdkData {"channelUid":"u1"}.
            data.put("userId", extra);
            data.put("accessToken", sid);
            data.put("sdkData", new JSONObject().put("channelUid", extra));
            YH_Platform.getInstance().onLoginRsp(data.toString(), callback);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            callback.onFinished(8, MyCommon.jsonMsg("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25"));
        }
    }
}
