/*
 * Calls Unity makes into the SDK. Structured details such as order, product and response data are
 * passed as strings. Every method returns void, so any result has to come back separately, for
 * example through BnUnityCallBack.
 */
package prj.iyinghun.unity.sdk.iapi;

/**
 * Unity 调用 SDK 的接口
 */
public interface BnUnityAction {
    void init(int orientation, boolean isDebug, String gameVersion, String callback);

    void getSDKConfigInfo();

    void login();

    void loginRsp(String data);

    void showUserCenter();

    void getUserInfo();

    void showRealName();

    void getProductList();

    void exchangeProduct(String productInfo);

    void queryProduct(String productIds);

    void logout();

    void pay(String orderInfo);

    void isShowGameSpiritButton();

    void showGameSpirit();

    void isShowSvipButton();

    void showSvipWindow();

    void exit();
}
