/*
 * Declares the operations a platform SDK implementation must provide to the game: initialization,
 * login, payment and product calls, logout and exit. Each operation takes the host Activity and
 * reports its result through an ICallback. It also declares the Activity lifecycle hooks the host
 * forwards with matching parameters. Nested interfaces split out game identifiers, data reporting,
 * runtime permissions and a second reporting set.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.InitConfig;

public interface IAppStatus {

    //初始化
    void init(Activity act, InitConfig initConfig, ICallback callback);

    //登录
    void login(Activity act, ICallback callback);

    //支付
    void buy(Activity act, HashMap<String, Object> paramsInfo, ICallback callback);

    /**
     * Takes a list of product identifiers to look up; the results arrive through the callback.
     */
    void queryProduct(Activity act, List<String> skuDetailsList, ICallback callback);

    void getProductList(Activity act, ICallback callback);

    void exchangeProduct(Activity act, String productId, ICallback callback);

    //登出
    void logout(Activity act, ICallback callback);

    //退出
    void exit(Activity act, ICallback callback);

    //活动的生命周期接口
    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onNewIntent(Activity act, Intent intent);

    void onPause(Activity act);

    void onStop(Activity act);

    void onRestart(Activity act);

    void onDestroy(Activity act);

    /**
     * Mirrors Activity.onActivityResult, so implementations can pick up results of activities they
     * started.
     */
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity act, boolean hasFocus);

    //实名接口
    void showRealName(Activity act, ICallback callback);
    /**
     * Registers a callback instead of showing a screen, unlike showRealName above.
     */
    void setOnRnListener(Activity act, ICallback callback);

    //展示悬浮球
    void showGameSpirit(Activity act);

    //展示SVIP悬浮框
    void showSvipWindow(Activity act);


    void getUserInfo(Activity act, ICallback callback);

    //页面显示方式：横竖屏
    void init(Activity act, int orientation, boolean isDebug, String extraParam, ICallback callback);

    /**
     * Both overloads take a code string; the second also carries a map of extra values.
     */
    void onLoginRsp(String code, ICallback callback);
    void onLoginRsp(String code, HashMap<String, Object> additionalInfo, ICallback callback);

    /**
     * Role data is passed as an untyped map, so callers and implementations must agree on its
     * keys.
     */
    void updateUserInfo(Activity act, HashMap<String, Object> roleParam);

    void showUserCenter(Activity act);

    /**
     * Read-only identifiers plus two flags for whether the two floating buttons are shown.
     */
    interface GameInfo {
        String getGameID();
        String getAppID();
        String getChannelID();

        boolean isShowSvipButton();
        boolean isShowGameSpiritButton();
    }

    //信息上报
    interface Update{
        void onLoginRoleInfo(Activity act, HashMap<String, Object> paramsInfo);
        void onUpdateRoleInfo(Activity act, HashMap<String, Object> paramsInfo);
        void onUploadCreateRole(Activity act, HashMap<String, Object> paramsInfo);

        /**
         * Carries two maps: one for the common parameters and one for the purchased items.
         */
        void onBuyItem(Activity act, HashMap<String, Object> paramsInfo, HashMap<String, Object> itemsInfo);

        void onReportTaskEvent(Activity act, String eventName, HashMap<String, Object> paramsInfo);
    }

    interface Permission {
        void onRequestRunPermission(Activity act, List<String> permissionList, ICallback callback);

        /**
         * Has the same parameters as Activity.onRequestPermissionsResult, so the host can forward
         * that callback unchanged.
         */
        void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);
    }


    interface YH_Update {
        void onUploadGameStart(Activity act, HashMap<String, Object> paramsInfo);
        void onUploadLoginRsp(Activity act, HashMap<String, Object> paramsInfo);

        void onPayFail(Activity act, HashMap<String, Object> paramsInfo);
    }

}
