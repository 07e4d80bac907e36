/*
 * Results the SDK sends back to Unity. Most carry an int code and a JSONObject, the config query
 * returns three ids as strings, and the two button checks return a plain boolean. There is no
 * method here matching showUserCenter, showGameSpirit or showSvipWindow.
 */
package prj.iyinghun.unity.sdk.iapi;

import org.json.JSONObject;

/**
 * SDK 回调 Unity 的接口
 */
public interface BnUnityCallBack {
    void initCallBack(int code, JSONObject result);

    void getSDKConfigInfoCallBack(String gameId, String channelId, String appId);

    void loginCallBack(int code, JSONObject result);

    void loginRspCallBack(int code, JSONObject result);

    void getUserInfoCallBack(int code, JSONObject result);

    void showRealNameCallBack(int code, JSONObject result);

    void getProductCallBack(int code, JSONObject result);

    void exchangeProductCallBack(int code, JSONObject result);

    void queryProductCallBack(int code, JSONObject result);

    void logoutCallBack(int code, JSONObject result);

    void payCallBack(int code, JSONObject result);

    void isShowGameSpiritButtonCallBack(boolean isShow);

    void isShowSvipButtonCallBack(boolean isShow);

    void exitCallBack(int code, JSONObject result);
}
