/*
 * Acts as the SDK's central entry point: a singleton implementing the IAppStatus interfaces, to
 * which the host forwards init, login, purchase, lifecycle and reporting calls. Most methods
 * either delegate to another manager or build a signed parameter map and post it through
 * OkHttpClientInstance, handing the reply to a callback class in this package. init must come
 * first: it sets up ChannelManager and schedules initSdk, whose reply InitConfigCallback handles.
 * Login responses then go through requestRealNameInfo, which fills UserInfo and starts real-name
 * verification. Shared state includes retryCount, the cloud game view and the static inBackground
 * flag.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.network_sdk.common.ApkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.aliyungame.YH_CloudSdk;
import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameView;
import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameViewFragment;
import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.gson.GsonFactory;
import prj.iyinghun.platform.sdk.common.AppInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.data.GameTimeStore;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.jpush.manager.YHPushManager;
import prj.iyinghun.platform.sdk.realname.VerifyNameManager;
import prj.iyinghun.platform.sdk.realname.VerifyNameManagerAdapter;
import prj.iyinghun.platform.sdk.realname.VerifyNameNewHelper;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;
import prj.iyinghun.platform.sdk.statistics.ClientInfoProvider;
import prj.iyinghun.platform.sdk.statistics.KickHeartBeat;
import prj.iyinghun.platform.sdk.statistics.RoleEventTracker;
import prj.iyinghun.platform.sdk.statistics.StatisticsReporter;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.manager.PeriodManager;
import prj.iyinghun.platform.sdk.statistics.manager.StatisticsManager;
import prj.iyinghun.platform.sdk.ui.RealNameDialog;
import prj.iyinghun.platform.sdk.ui.TipPopup;
import prj.iyinghun.platform.sdk.ui.fragment.ActivateCodeFragment;
import prj.iyinghun.platform.sdk.ui.fragment.GameSpiritFragmentManager;
import prj.iyinghun.platform.sdk.ui.fragment.SvipFragmentManager;

public final class SdkStatusManager implements IAppStatus, IAppStatus.Update, IAppStatus.YH_Update {

    /**
     * Created eagerly at class load; getInstance always returns this one object, so every instance
     * field acts as process-wide state.
     */
    private static final SdkStatusManager instance = new SdkStatusManager();

    public static SdkStatusManager getInstance() {
        return instance;
    }

    /**
     * Set to true once onStart has attached aliGameView; onYunGameLogin calls initData on the view
     * only when this is true.
     */
    public boolean gameViewAdded = false;
    /**
     * Init retry counter. It is read by InitConfigCallback and incremented by InitRetryRunnable,
     * and is package-private so those classes can reach it.
     */
    int retryCount = 0;
    private AliGameView aliGameView;
    private AliGameViewFragment aliGameViewFragment;
    /**
     * Static and shared across activities. onStop sets it when the app leaves the foreground;
     * onResume clears it and restarts the background-stopped services only when it was set.
     */
    private static boolean inBackground = false;

    /**
     * Null until onStart's posted task attaches a view for a cloud client game.
     */
    public AliGameView getAliGameView() {
        return aliGameView;
    }

    /**
     * Stores the orientation and initialises ChannelManager, StatisticsManager and UserPrefs with
     * the activity, then decides the outcome. When isRequestYh is false no request is made and the
     * caller gets ENTER_GAME at once. Missing ids give INIT_FAIL. Otherwise initSdk runs 500 ms
     * later on the main looper, and the result arrives through InitConfigCallback.
     */
    @Override
    public void init(final Activity activity, int orientation, boolean isDebug, String extraParam, final ICallback callback) {
        BnLog.i("YingHun init Start");

        SdkInfo.getInstance().setOrientation(orientation);

        ChannelManager.getInstance().init(activity);
        // The channel id in effect at startup is recorded as the old channel id before
        // InitConfigCallback can switch channels.
        ChannelManager.getInstance().setOldChannelID(ChannelManager.getInstance().getChannelID());

        StatisticsManager.getInstance().init(activity);
        UserPrefs.init(activity);

        BnLog.i("FxGame : " + ChannelManager.getInstance().isFxGame());
        BnLog.i("PurePlatform : " + ChannelManager.getInstance().isPurePlatform());

        // The channel and statistics setup above has already run even on this early return, and
        // the payload is null.
        if (!ChannelManager.getInstance().isRequestYh()) {
            callback.onFinished(Constants.Server.ENTER_GAME, null);
            return;
        }

        String gameId = ChannelManager.getInstance().getGameID();
        String channelId = ChannelManager.getInstance().getChannelID();
        String appId = ChannelManager.getInstance().getAppID();
        String paysign = ChannelManager.getInstance().getPaySign();
        // All four values must be non-empty. The pay sign also keys the package check built in
        // initSdk.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(paysign)) {
            callback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("SDK\u53c2\u6570\u7f3a\u5931"));
            return;
        }

        // StatisticsReporter starts right after initSdk posts the request, without waiting for its
        // reply. A throwable from either call is logged here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    initSdk(callback);
                    StatisticsReporter.getInstance().start();
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        }, 500);
    }

    @Override
    public void init(Activity activity, InitConfig initConfig, ICallback callback) {

    }

    @Override
    public void login(Activity activity, ICallback callback) {
        BnLog.i("YingHun Login Start");
    }

    /**
     * Needs YH_Common's login activity; without it the method returns without calling callback.
     * Otherwise it starts a full real-name request whose result goes to callback, with a toast
     * first on LOGIN_RSP_FAIL. It also posts a main-thread task that shows the access-config tip
     * and starts the kick heartbeat. accessToken is only logged.
     */
    @Override
    public void onLoginRsp(String accessToken, final ICallback callback) {
        BnLog.i("YingHun onLoginRsp Start : " + accessToken);
        if (YH_Common.getInstance().getLoginActivity() == null) {
            BnLog.i("getRealNameInfo Activity Null");
            return;
        }
        BnLog.i("YingHun getRealNameInfo Start");
        // queryOnly is false and successCallback null. This request therefore also binds the
        // account, uploads the login report and starts real-name verification; see
        // requestRealNameInfo.
        requestRealNameInfo(YH_Common.getInstance().getLoginActivity(), false, null, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                BnLog.d("YingHun getRealNameInfo success, loginCallback start, code: " + code);
                if (code == Constants.User.LOGIN_RSP_FAIL) {
                    // Falls back to a fixed message when the payload is null or its msg is empty.
                    String msg = jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("msg")) ? jsonObject.optString("msg")
                            : "\u6821\u9a8c\u767b\u5f55\u5931\u8d25";
                    MyCommon.showText(YH_Common.getInstance().getLoginActivity(), msg);
                }
                callback.onFinished(code, jsonObject);
            }
        });
        // Posted to the main looper because TipPopup shows UI. The real-name request above runs
        // independently, so the two may complete in either order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    TipPopup.showTip(YH_Common.getInstance().getLoginActivity(),
                            SdkInfo.getInstance().getAccessConfig(YH_Common.getInstance().getLoginActivity(), "yhsdk/config/gvn_config.json"));
                    // The kick heartbeat only runs when a valid kick url is configured
                    if (!COMMON_URL.URL.KICK_URL.startsWith("http://") && !COMMON_URL.URL.KICK_URL.startsWith("https://")) {
                        BnLog.d("[HeartBeatKick] no init, url is null");
                        return;
                    }
                    // The heartbeat is started with YH_Common's game activity, not the login
                    // activity used for the tip.
                    KickHeartBeat.getInstance().start(YH_Common.getInstance().getActivity());
                    KickHeartBeat.getInstance().startKickTimer();
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        });
    }

    @Override
    public void onLoginRsp(String accessToken, HashMap<String, Object> extra, ICallback callback) {

    }

    /**
     * Reads sid and extra, used as the user id, from the login result data and opens the
     * activation-code check. ActivateCodeCallback then either replays code and data to callback or
     * reports the failure. data must be non-null, since optString is called on it directly.
     */
    public void showActivateCode(final Activity activity, final int code, final JSONObject data, final ICallback callback) {
        final String sid = data.optString("sid");
        final String userId = data.optString("extra");
        ActivateCodeFragment.startActivateCode(activity, sid, userId, "",
                new ActivateCodeCallback(this, sid, userId, callback, code, data, activity));
    }

    /**
     * Ends the session-side tracking: period tracking stops with true (onStop uses false), then
     * the real-name manager adapter logs out.
     */
    @Override
    public void logout(final Activity activity, final ICallback callback) {
        BnLog.i("YingHun Logout Start");
        PeriodManager.getInstance().stop(true);
        VerifyNameManagerAdapter.getInstance().logout();
    }

    /**
     * Channels other than ChannelB pay through BuyManager. On ChannelB the purchase is refused
     * with BUY_FAIL, carrying yh_order_id from orderInfo or an empty string when that key is
     * absent.
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> orderInfo, ICallback callback) {
        BnLog.i("YingHun Buy Start");
        if (!ChannelManager.getInstance().isChannelB()) {
            BuyManager.getInstance().startPay(activity, orderInfo, callback);
            return;
        }
        try {
            String orderId = orderInfo.containsKey("yh_order_id") ? orderInfo.get("yh_order_id").toString() : "";
            callback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData("\u652f\u4ed8\u5f02\u5e38 , \u5bf9\u8c61\u7f3a\u5931", orderId, Constants.Buy.BUY_FAIL, getClass().getName()));
        } catch (Throwable throwable) {
            BnLog.catchLog("Buy Fail , Payment Exception", throwable);
        }
    }

    /**
     * The account counts as verified when the SDK's own name and id card are both set, or the
     * channel's name and id card are both set, or the channel flags it as real-name.
     * RealNameDialog opens only when none of these holds. For example, a channel name with an
     * empty channel id card, isRealName false and no SDK data still opens the dialog; otherwise
     * callback gets RN_ALREADY.
     */
    @Override
    public void showRealName(Activity activity, ICallback callback) {
        BnLog.i("YingHun showRealName Start");
        String reName = UserInfo.getInstance().getReal_name();
        String idCard = UserInfo.getInstance().getIdCard();

        String rnName = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
        String rnIdCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();

        boolean rnIsRealName = UserInfo.getInstance().getChannelRealNameInfo().isRealName();
        if ((TextUtils.isEmpty(reName) || TextUtils.isEmpty(idCard)) && (TextUtils.isEmpty(rnName) || TextUtils.isEmpty(rnIdCard)) && !rnIsRealName) {
            new RealNameDialog(activity, callback).showDialog();
        } else {
            BnLog.i("YingHun showRealName Success, Current account verified by real name, isRealName : " + rnIsRealName);
            callback.onFinished(Constants.RealName.RN_ALREADY, MyCommon.jsonMsg("\u5f53\u524d\u8d26\u6237\u5df2\u5b9e\u540d\u8ba4\u8bc1"));
        }
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> info) {
        BnLog.i("YingHun updateUserInfo Start");
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
        BnLog.i("YingHun setOnRnListener Start");
    }

    /**
     * Uses the same three-way verified test as showRealName. When unverified, it first refreshes
     * the data with a query-only requestRealNameInfo and reports once that request ends. Otherwise
     * it reports from the cached UserInfo at once.
     */
    @Override
    public void getUserInfo(final Activity activity, final ICallback callback) {
        BnLog.i("YingHun getUserState Start");
        String reName = UserInfo.getInstance().getReal_name();
        String idCard = UserInfo.getInstance().getIdCard();

        String rnName = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
        String rnIdCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();

        boolean rnIsRealName = UserInfo.getInstance().getChannelRealNameInfo().isRealName();

        if ((TextUtils.isEmpty(reName) || TextUtils.isEmpty(idCard)) && (TextUtils.isEmpty(rnName) || TextUtils.isEmpty(rnIdCard)) && !rnIsRealName) {
            // The refresh uses YH_Common's login activity, not the activity passed in. The result
            // code of the refresh is ignored, since reportUserInfo reads whatever UserInfo now
            // holds.
            requestRealNameInfo(YH_Common.getInstance().getLoginActivity(), true, new ICallback() {
                @Override
                public void onFinished(int i, JSONObject jsonObject) {
                    BnLog.d("getUserInfo , request info Success");
                    SdkStatusManager.reportUserInfo(callback);
                }
            }, null);
        } else {
            reportUserInfo(callback);
        }
    }

    /**
     * Reports code 1 with is_real_name 1 when any of the three verified conditions holds, else
     * is_real_name 0. For example, an SDK name set with an empty SDK id card and no channel data
     * gives 0. Any throwable while reading or building the data yields code 0 with a fixed message
     * instead.
     */
    public static void reportUserInfo(ICallback callback) {
        try {
            String reName = UserInfo.getInstance().getReal_name();
            String idCard = UserInfo.getInstance().getIdCard();

            String rnName = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
            String rnIdCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();

            BnLog.d("getUserInfoCallBack , FX RealName , Name : " + reName + " , idCard : " + idCard);
            BnLog.d("getUserInfoCallBack , Channel isRealName : " + UserInfo.getInstance().getChannelRealNameInfo().isRealName());
            int realNameStatus = 0;
            if ((!TextUtils.isEmpty(reName) && !TextUtils.isEmpty(idCard)) || (!TextUtils.isEmpty(rnName) && !TextUtils.isEmpty(rnIdCard)) || UserInfo.getInstance().getChannelRealNameInfo().isRealName()) {
                realNameStatus = 1;
            }

            JSONObject data = new JSONObject();
            data.put("msg", "\u83b7\u53d6\u6210\u529f");
            data.put("is_real_name", realNameStatus);

            callback.onFinished(1, data);
            BnLog.i("YingHun getUserState Success, data : " + data);
        } catch (Throwable throwable) {
            BnLog.catchLog("YingHun getUserState Fail, Payment Exception", throwable);
            callback.onFinished(0, MyCommon.jsonMsg("\u6570\u636e\u89e3\u6790\u5f02\u5e38"));
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        BnLog.i("YingHun showUserCenter Start");
    }

    /**
     * Delegates to requestProductList, and ProductListCallback reports the result.
     */
    @Override
    public void getProductList(Activity activity, ICallback callback) {
        BnLog.i("YingHun getProductList Start");
        requestProductList(callback);
    }

    /**
     * Refuses with 65 when no uid is set, since the request data is encoded together with the uid.
     * The pid list is sent as JSON array text, for example a list of a and b becomes ["a","b"]. If
     * that conversion throws, the empty array [] is sent.
     */
    @Override
    public void queryProduct(Activity activity, List<String> pidList, ICallback callback) {
        BnLog.i("YingHun queryProduct Start");
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("queryProduct Fail, uid is null");
            callback.onFinished(65, MyCommon.jsonMsg("\u672a\u767b\u5f55\u8d26\u53f7"));
            return;
        }
        JSONArray pidArray = new JSONArray();
        try {
            pidArray = new JSONArray(pidList);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        requestQueryProductInfo(activity, pidArray.toString(), callback);
    }

    @Override
    public void exchangeProduct(Activity activity, String code, ICallback callback) {
        BnLog.i("YingHun exchangeProduct Start, code: " + code);
        requestExchangeProduct(activity, code, callback);
    }

    @Override
    public void showGameSpirit(Activity activity) {
        BnLog.i("YingHun ShowGameSpirit Start");
        // Shown as a full-screen dialog through the activity's framework FragmentManager under the
        // tag gameSpirit, with back press disabled.
        GameSpiritFragmentManager gameSpiritFragmentManager = new GameSpiritFragmentManager();
        gameSpiritFragmentManager.setViewType("gameSpirit");
        gameSpiritFragmentManager.disableBackPress(true);
        gameSpiritFragmentManager.setFullScreen(true);
        gameSpiritFragmentManager.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);
        gameSpiritFragmentManager.show(activity.getFragmentManager(), "gameSpirit");
    }

    @Override
    public void showSvipWindow(Activity activity) {
        BnLog.i("YingHun showVipWindow Start");
        // Same setup as the game spirit window, but with SvipFragmentManager under the tag
        // sVipWindow.
        SvipFragmentManager svipFragmentManager = new SvipFragmentManager();
        svipFragmentManager.setViewType("sVipWindow");
        svipFragmentManager.disableBackPress(true);
        svipFragmentManager.setFullScreen(true);
        svipFragmentManager.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);
        svipFragmentManager.show(activity.getFragmentManager(), "sVipWindow");
    }

    @Override
    public void exit(Activity activity, ICallback callback) {
        BnLog.i("YingHun Exit Start");
    }

    @Override
    public void onCreate(Activity activity) {
        BnLog.i("YingHun onCreate Start");
    }

    /**
     * Acts only for a cloud client game that has not loaded yet, and only after onStart has
     * attached the view, in which case initData is called on it. Called before onStart's posted
     * task has run, it does nothing.
     */
    public void onYunGameLogin(final Activity activity) {
        BnLog.d("YingHun onYunGameLogin start");
        if (!YH_CloudSdk.getInstance().isClientGame(activity)) {
            return;
        }
        if (YH_CloudSdk.getInstance().getGameLoadStatus()) {
            return;
        }
        if (aliGameView != null && gameViewAdded) {
            aliGameView.initData();
        }
    }

    @Override
    public void onStart(final Activity activity) {
        BnLog.i("YingHun onStart Start");
        // Attach the cloud game view to the activity's root view once
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!YH_CloudSdk.getInstance().isClientGame(activity)) {
                        return;
                    }
                    if (YH_CloudSdk.getInstance().getGameLoadStatus()) {
                        return;
                    }
                    // Once aliGameView exists, later onStart calls attach nothing, even from a
                    // different activity.
                    if (aliGameView == null) {
                        final ViewGroup rootView =
                                (ViewGroup) activity.getWindow().getDecorView().getRootView();
                        aliGameView = new AliGameView(activity, activity);
                        rootView.addView(aliGameView);
                        gameViewAdded = true;
                    }
                } catch (Throwable ex) {
                    BnLog.catchLog(ex);
                    UploadCrash.getInstance().uploadErrInfo("\u4e91\u6e38\u620f-\u6dfb\u52a0\u4e91\u6e38\u620fView\u5f02\u5e38", ex);
                }
            }
        });
    }

    @Override
    public void onRestart(Activity activity) {
        BnLog.i("YingHun onRestart Start");
    }

    /**
     * Only pauses the cloud view for client games and forwards to the push manager when the push
     * SDK is enabled. Background detection happens in onStop.
     */
    @Override
    public void onPause(Activity activity) {
        BnLog.i("YingHun onPause Start");
        if (YH_CloudSdk.getInstance().isClientGame(activity)) {
            if (aliGameView != null) {
                aliGameView.onPause();
            }
        }
        if (ChannelManager.getInstance().isPushSdk()) {
            YHPushManager.getInstance().onPause(activity);
        }
    }

    @Override
    public void onResume(final Activity activity) {
        BnLog.i("YingHun onResume Start");
        // Without YH_Common's game activity only StatisticsManager.onResume below runs.
        if (YH_Common.getInstance().getActivity() != null) {
            // The restart runs only if onStop set inBackground earlier and now either AppInfo
            // check reports the app in front. For example, a home-and-back cycle restarts
            // reporting, an immediate heartbeat, the kick timer, role tracking and period tracking
            // once, because the flag is cleared first.
            if (inBackground && (AppInfo.isAppOnForeground(activity) || AppInfo.isTopActivityOfApp(activity))) {
                BnLog.i("YingHun Application Into The Foreground");
                inBackground = false;

                StatisticsReporter.getInstance().start();
                KickHeartBeat.getInstance().heartBeat();
                KickHeartBeat.getInstance().startKickTimer();

                RoleEventTracker.getInstance().resume();

                PeriodManager.getInstance().resume();
            }
            // The cloud view and push manager are resumed on every resume once initialised, not
            // only after a background period.
            if (YH_CloudSdk.getInstance().isClientGame(activity)) {
                if (aliGameView != null) {
                    aliGameView.onResume();
                }
            }
            if (ChannelManager.getInstance().isPushSdk()) {
                YHPushManager.getInstance().onResume(activity);
            }
        }

        // Runs on every resume, including before initialisation.
        StatisticsManager.getInstance().onResume(activity);
    }

    /**
     * Before YH_Common has a game activity, stop does nothing, so inBackground cannot be set
     * before init. After that, the app counts as backgrounded when either AppInfo check is false.
     * Reporting, the kick timer, role tracking and period tracking then stop, and onResume undoes
     * this.
     */
    @Override
    public void onStop(final Activity activity) {
        BnLog.i("YingHun onStop Start");
        if (YH_Common.getInstance().getActivity() == null) {
            BnLog.i("The Game is Not Initialized");
            return;
        }

        if (!AppInfo.isAppOnForeground(activity) || !AppInfo.isTopActivityOfApp(activity)) {
            BnLog.i("YingHun Application Into The Background");
            inBackground = true;
            StatisticsReporter.getInstance().stop();
            KickHeartBeat.getInstance().stopKickTimer();
            RoleEventTracker.getInstance().pause();
            PeriodManager.getInstance().stop(false);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        BnLog.i("YingHun onDestroy Start");
    }

    @Override
    public void onNewIntent(final Activity activity, Intent intent) {
        BnLog.i("YingHun onNewIntent Start");
    }

    @Override
    public void onWindowFocusChanged(final Activity activity, boolean hasFocus) {
        BnLog.i("YingHun onWindowFocusChanged Start , hasFocus : " + hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BnLog.i("YingHun onActivityResult Start , requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    }

    /**
     * Each reporting hook only logs and returns when its required arguments are null; otherwise it
     * sends one event type to StatisticsReporter. Here START is sent with no user or pay data, and
     * info is used only in the log.
     */
    @Override
    public void onUploadGameStart(Activity context, HashMap<String, Object> info) {
        if (context == null) {
            BnLog.i("YingHun onUploadGameStart Parameter is empty , info = " + info);
            return;
        }
        BnLog.i("YingHun onUploadGameStart Start");
        StatisticsReporter.getInstance().uploadEvent("START", null, null);
    }

    /**
     * ENTER is sent with no user data; userInfo appears only in the log.
     */
    @Override
    public void onUploadLoginRsp(Activity context, HashMap<String, Object> userInfo) {
        if (context == null) {
            BnLog.i("YingHun onUploadLoginRsp Parameter is empty , info = " + userInfo);
            return;
        }
        BnLog.i("YingHun onUploadLoginRsp Start");
        StatisticsReporter.getInstance().uploadEvent("ENTER", null, null);
    }

    /**
     * Role creation, role login and role update each send their event and then refresh bind info
     * with the same userInfo map.
     */
    @Override
    public void onUploadCreateRole(Activity context, HashMap<String, Object> userInfo) {
        if (context == null || userInfo == null) {
            BnLog.i("YingHun onUploadCreateRole Parameter is empty , userInfo = " + userInfo);
            return;
        }
        BnLog.i("YingHun onUploadCreateRole Start");
        StatisticsReporter.getInstance().uploadEvent("ROLE", userInfo, null);
        BindInfoManager.getInstance().updateBindInfo(context, userInfo);
    }

    /**
     * Role login also dismisses the tip shown by onLoginRsp and starts period tracking, which
     * onStop, onResume and logout later stop or resume.
     */
    @Override
    public void onLoginRoleInfo(Activity context, HashMap<String, Object> userInfo) {
        if (context == null || userInfo == null) {
            BnLog.i("YingHun onLoginRoleInfo Parameter is empty , userInfo = " + userInfo);
            return;
        }
        BnLog.i("YingHun onLoginRoleInfo Start");
        TipPopup.dismiss();
        StatisticsReporter.getInstance().uploadEvent("GAME", userInfo, null);
        BindInfoManager.getInstance().updateBindInfo(context, userInfo);
        PeriodManager.getInstance().start();
    }

    @Override
    public void onUpdateRoleInfo(Activity context, HashMap<String, Object> userInfo) {
        if (context == null || userInfo == null) {
            BnLog.i("YingHun onUpdateRoleInfo Parameter is empty , userInfo = " + userInfo);
            return;
        }
        BnLog.i("YingHun onUpdateRoleInfo Start");
        StatisticsReporter.getInstance().uploadEvent("ROLEUPDATE", userInfo, null);
        BindInfoManager.getInstance().updateBindInfo(context, userInfo);
    }

    /**
     * Task events need a non-empty key and go through uploadTaskEvent rather than uploadEvent.
     */
    @Override
    public void onReportTaskEvent(Activity activity, String key, HashMap<String, Object> taskInfo) {
        if (activity == null || taskInfo == null || TextUtils.isEmpty(key)) {
            BnLog.i("YingHun onReportTaskEvent Parameter is empty , userInfo = " + taskInfo);
            return;
        }
        BnLog.i("YingHun onReportTaskEvent Start");
        StatisticsReporter.getInstance().uploadTaskEvent(key, taskInfo);
    }

    /**
     * CONSUME carries both the user map and the pay map, and all three arguments must be non-null.
     */
    @Override
    public void onBuyItem(Activity context, HashMap<String, Object> userInfo, HashMap<String, Object> payInfo) {
        if (context == null || userInfo == null || payInfo == null) {
            BnLog.i("YingHun onBuyItem Parameter is empty , userInfo = " + userInfo + ", orderInfo = " + payInfo);
            return;
        }
        BnLog.i("YingHun onBuyItem Start");
        StatisticsReporter.getInstance().uploadEvent("CONSUME", userInfo, payInfo);
    }

    /**
     * Payment failures bypass StatisticsReporter and go straight to ClientInfoProvider.report as
     * PAYFAIL, without user data.
     */
    @Override
    public void onPayFail(Activity context, HashMap<String, Object> payInfo) {
        if (context == null || payInfo == null) {
            BnLog.i("YingHun onPayFail Parameter is empty , orderInfo = " + payInfo);
            return;
        }
        BnLog.i("YingHun onPayFail Start");
        ClientInfoProvider.report("PAYFAIL", null, payInfo);
    }

    /**
     * Builds the init request and posts it to SDK_INIT with the OkHttp retry count set to 3.
     * InitConfigCallback adds up to three delayed retries on top, each calling this method again
     * and rebuilding every parameter.
     */
    public void initSdk(final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("os", 1);
        // channel and info are maps turned into URL-encoded JSON text by HttpParam; fst_start
        // carries the stored first start time.
        params.put("channel", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getChannelParams()));
        params.put("fst_start", GameTimeStore.getInstance().getStartGameTime());
        params.put("info", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getClientInfo()));
        // Package name, signature md5 and app name, RC4-encrypted with the pay sign
        String packageCheck = ChannelManager.getInstance().getApkPackageName() + ";" + ApkInfo.getSignMd5Str() + ";" + ApkInfo.getAppName();
        packageCheck = RC4.encodeRC4(packageCheck, ChannelManager.getInstance().getPaySign());
        params.put("pkgCheck", packageCheck);
        // sign must be the last parameter added: getSign sees the map as it is at this moment, so
        // a value put afterwards would not be covered.
        params.put("sign", MyCommon.getSign(params));

        // Activation is reported only when the first-launch flag is exactly the string true. The
        // check is repeated on each retry, because retries call this method again.
        if (!TextUtils.isEmpty(GameTimeStore.getInstance().getFirstLaunchFlag()) && "true".equals(GameTimeStore.getInstance().getFirstLaunchFlag())) {
            StatisticsManager.getInstance().activation();
        }

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.SDK_INIT, params,
                new OkHttpInfo().setRetryNum(3), new InitConfigCallback(this, callback));
    }

    /**
     * Requests the account's real-name info.
     *
     * @param activity        activity used for binding and decoding
     * @param queryOnly       true to only refresh the info, false for the full login flow
     * @param successCallback called when a query-only request finishes
     * @param callback        login check result
     */
    public void requestRealNameInfo(final Activity activity, final boolean queryOnly, final ICallback successCallback, final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        // userId is read from UserInfo at call time, so the uid must already be set before this
        // request.
        params.put("userId", UserInfo.getInstance().getUid());

        params.put("realInfo", MyCommon.getRealNameInfo());
        params.put("channel", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getChannelParams()));
        params.put("info", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getClientInfo()));
        // Kept final so the decoded infoId in the reply can be compared with it exactly in the
        // game-id check below.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        String rid = "";
        // A push registration id is sent only when the push SDK is enabled. An exception while
        // fetching it leaves pushId empty rather than failing the request.
        try {
            if (ChannelManager.getInstance().isPushSdk()) {
                rid = YHPushManager.getInstance().getRegistrationID();
            }
        } catch (Throwable ex) {
            BnLog.catchLog(ex);
        }
        params.put("pushId", rid);
        // Signed last, over every parameter above.
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_REAL_NAME_INFO, params, new OkHttpInfo().setRetryNum(3), new OkHttpInterface.CallBack() {
            @Override
            public void onFailure(int requestCode, Call call, String errorInfo) {
                // Even on failure, the full login path still uploads the login report, and a
                // query-only call still fires successCallback with 1 and a null payload. callback,
                // when given, receives LOGIN_RSP_FAIL. startVerifyName is not reached on this
                // path.
                BnLog.e("Request RealNameInfo Fail...");
                if (!queryOnly) {
                    YH_Common.getInstance().onUploadLoginRsp(activity, null);
                }
                if (queryOnly && successCallback != null) {
                    successCallback.onFinished(1, null);
                }
                if (callback == null) {
                    return;
                }
                callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, \u670d\u52a1\u5668\u5f02\u5e38"));
            }

            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object result) {
                // Server time
                try {
                    // The server's Date header is handed to BnRnUploadManager as server time. It
                    // is wrapped separately so a failure here cannot stop the reply parsing below.
                    String date = response.header("Date", "");
                    if (!TextUtils.isEmpty(date)) {
                        BnRnUploadManager.getInstance().setsTime(date);
                    }
                } catch (Throwable th) {
                    BnLog.catchLog(th);
                }

                try {
                    BnLog.i("Request realNameInfo Response : " + result.toString());
                    // The reply replaces the shared InfoData. A reply with ret 0 and content fills
                    // UserInfo; anything else sends LOGIN_RSP_FAIL with the server msg to
                    // callback, when one is given.
                    InfoData.getInfoData().setInfoData(GsonFactory.create().fromJson(result.toString(), InfoData.class));
                    int ret = InfoData.getInfoData().getRet();
                    String retMsg = InfoData.getInfoData().getMsg();
                    if (ret == 0 && InfoData.getInfoData().getContent() != null) {
                        String reName = InfoData.getInfoData().getContent().getName();
                        String idCard = InfoData.getInfoData().getContent().getIdCard();
                        String bnUser = InfoData.getInfoData().getContent().getBnuser();

                        int daily = InfoData.getInfoData().getContent().getDaily();
                        String register_time = InfoData.getInfoData().getContent().getRegister_time();
                        // daily goes to BnRnUploadManager as the online time. Name, id card and
                        // register time then overwrite UserInfo with whatever the reply holds, and
                        // showRealName, getUserInfo and reportUserInfo read them later.
                        BnRnUploadManager.getInstance().setOnlineTime(daily);

                        UserInfo.getInstance().setIdCard(idCard);
                        UserInfo.getInstance().setReal_name(reName);
                        UserInfo.getInstance().setReg_time(register_time);

                        // Real-name info reported by the channel
                        InfoData.Content.RealInfo realInfo = InfoData.getInfoData().getContent().getRealInfo();
                        // Channel real-name data is replaced only when realInfo is present;
                        // otherwise the earlier values stay.
                        if (realInfo != null) {
                            String is_real_name = realInfo.getIsRealName();
                            // Only the exact string 1 sets the flag true; an empty, missing or any
                            // other value sets it false.
                            if (!TextUtils.isEmpty(is_real_name) && is_real_name.equals("1")) {
                                UserInfo.getInstance().getChannelRealNameInfo().setIsRealName(true);
                            } else {
                                UserInfo.getInstance().getChannelRealNameInfo().setIsRealName(false);
                            }
                            UserInfo.getInstance().getChannelRealNameInfo().setIdCard(realInfo.getIdCard());
                            UserInfo.getInstance().getChannelRealNameInfo().setReal_name(realInfo.getName());
                            UserInfo.getInstance().getChannelRealNameInfo().setAge(realInfo.getAge());
                            UserInfo.getInstance().getChannelRealNameInfo().setIsAdult(realInfo.getIsAdult());
                        }

                        // A value of 1 turns the SVIP button on; any other value turns it off.
                        int showSvip = InfoData.getInfoData().getContent().getIsCollectInfo();
                        ChannelManager.getInstance().setShowSvipButton(showSvip == 1);

                        // Without SDK real-name, a channel-verified account counts as verified
                        try {
                            boolean useVerifyV3 = VerifyNameManager.getInstance().is_sdk_real_name();
                            String change_real_name = UserInfo.getInstance().getChannelRealNameInfo().getReal_name();
                            String change_idCard = UserInfo.getInstance().getChannelRealNameInfo().getIdCard();
                            // For example, with is_sdk_real_name false, empty SDK name and id
                            // card, and channel name and id card both set, the verify_v3 status
                            // becomes 1. Any throwable in this step is only logged.
                            if ((!useVerifyV3) && TextUtils.isEmpty(reName) && TextUtils.isEmpty(idCard)
                                    && !TextUtils.isEmpty(change_real_name) && !TextUtils.isEmpty(change_idCard)) {
                                InfoData.getInfoData().getContent().getVerify_v3().setStatus("1");
                            }
                        } catch (Throwable th) {
                            BnLog.catchLog(th);
                        }

                        // Account binding runs only on the full login path and only when bnuser is
                        // non-empty.
                        if (!queryOnly) {
                            if (!TextUtils.isEmpty(bnUser)) {
                                BnLog.i("Bind Account Start");
                                BindInfoManager.getInstance().bindAccount(activity, bnUser);
                            } else {
                                BnLog.e("Bind Account : No Bind Information Exists");
                            }
                        }
                        // Only for this game id is the reply cross-checked and LOGIN_RSP_SUCCESS
                        // sent. For other games a successful reply calls callback nowhere in this
                        // method.
                        if (ChannelManager.getInstance().getGameID().equals("120000160")) {
                            BnLog.d("Get RealNameInfo is hake");
                            BnFmdsz fmdsz = new BnFmdsz();
                            String infoId = InfoData.getInfoData().getContent().getInfoId();
                            // infoId decodes to "deviceId;userId;timestamp"
                            if (!TextUtils.isEmpty(infoId) && infoId.length() > 2) {
                                infoId = fmdsz.textDecode(activity, infoId.substring(2));
                                infoId = new String(Base64.decode(infoId, Base64.NO_WRAP));
                            }
                            // Same split and three checks as the product callbacks. Each failure
                            // returns at once, which also skips the login report, startVerifyName
                            // and successCallback at the end of this method.
                            String infoRet[] = infoId.split(";");

                            if (infoRet.length < 3) {
                                BnLog.i("Get RealNameInfo fail, device error");
                                if (callback != null) {
                                    callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, \u6570\u636e\u6821\u9a8c\u5f02\u5e38"));
                                }
                                return;
                            }
                            String deviceId = infoRet[0];
                            String userId = infoRet[1];
                            String timeStamp = infoRet[2];

                            if (!UserInfo.getInstance().getUid().equals(userId)) {
                                BnLog.i("Get RealNameInfo fail, userInfo error");
                                if (callback != null) {
                                    callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, \u7528\u6237\u4fe1\u606f\u5f02\u5e38"));
                                }
                                return;
                            }
                            if (!ChannelManager.getInstance().getAndroidID().equals(deviceId)) {
                                BnLog.i("Get RealNameInfo fail, device error");
                                if (callback != null) {
                                    callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, \u8bbe\u5907\u5f02\u5e38"));
                                }
                                return;
                            }
                            if (!timestamp.equals(timeStamp)) {
                                BnLog.i("Get RealNameInfo fail, time error");
                                if (callback != null) {
                                    callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, \u6570\u636e\u4fe1\u606f\u5f02\u5e38"));
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onFinished(Constants.User.LOGIN_RSP_SUCCESS, MyCommon.jsonMsg("\u767b\u5f55\u6210\u529f"));
                            }
                        }
                    } else if (callback != null) {
                        callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, " + retMsg));
                    }
                } catch (Throwable e) {
                    // A parse error is logged and uploaded and reported as LOGIN_RSP_FAIL.
                    // Execution then still reaches the closing steps below.
                    BnLog.catchLog("Get RealNameInfo Fail...", e);
                    UploadCrash.getInstance().uploadErrInfo("info\u63a5\u53e3-\u6570\u636e\u89e3\u6790\u5931\u8d25", e);
                    if (callback != null) {
                        callback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("\u6821\u9a8c\u767b\u5f55\u5931\u8d25, \u6570\u636e\u89e3\u6790\u5f02\u5e38"));
                    }
                }

                // Reached after a normal success and after a caught parse error. The full login
                // path uploads the login report and then starts real-name verification; the
                // query-only path fires successCallback with 1 and a null payload.
                if (!queryOnly) {
                    YH_Common.getInstance().onUploadLoginRsp(activity, null);

                    BnLog.d("will verifyName after loginRsp");
                    startVerifyName();
                }
                if (queryOnly && successCallback != null) {
                    successCallback.onFinished(1, null);
                }
            }
        });
    }


    /**
     * Role data comes from ChannelManager.getRole_info as JSON with sid, rn and rid keys. If it is
     * missing or not valid JSON, the empty object leaves serverId, roleName and roleUid as empty
     * strings. Here os is the string 1, while initSdk sends the integer 1.
     */
    private void requestProductList(final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("userId", UserInfo.getInstance().getUid());
        JSONObject rInfo = new JSONObject();
        try {
            rInfo = new JSONObject(ChannelManager.getInstance().getRole_info());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("serverId", rInfo.optString("sid"));
        params.put("roleName", rInfo.optString("rn"));
        params.put("roleUid", rInfo.optString("rid"));
        // Signed over all parameters above; ProductListCallback handles the reply.
        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_PRODUCT_LIST, params, new OkHttpInfo().setRetryNum(3), new ProductListCallback(this, callback));
    }

    /**
     * The pid list travels only inside data, encoded by BnFmdsz.dataEncode together with the uid.
     * The same BnFmdsz instance and the timestamp are passed to QueryProductCallback, so the reply
     * can be decoded and matched.
     */
    private void requestQueryProductInfo(final Activity activity, String productList, final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        // unique_id is the Android ID, the same value the reply's device check compares against.
        params.put("unique_id", ChannelManager.getInstance().getAndroidID());

        String userId = UserInfo.getInstance().getUid();
        final BnFmdsz fmdsz = new BnFmdsz();
        params.put("data", fmdsz.dataEncode(activity, productList, userId));

        // Fixed before signing so the value sent and the value QueryProductCallback compares are
        // identical.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);

        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.QUERY_PRODUCT_INFO, params, new OkHttpInfo().setRetryNum(3), new QueryProductCallback(this, callback, fmdsz, activity, timestamp));
    }

    /**
     * Sends the code together with the role data and a timestamp. ExchangeProductCallback checks
     * the reply against that same timestamp and reports 1 with the decoded pid on success.
     */
    private void requestExchangeProduct(final Activity activity, String code, final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("os", "1");
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("userId", UserInfo.getInstance().getUid());
        // As in requestProductList, a missing or invalid role JSON sends empty server, role name
        // and role uid values.
        JSONObject rInfo = new JSONObject();
        try {
            rInfo = new JSONObject(ChannelManager.getInstance().getRole_info());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        params.put("serverId", rInfo.optString("sid"));
        params.put("roleName", rInfo.optString("rn"));
        params.put("roleUid", rInfo.optString("rid"));
        params.put("code", code);
        params.put("unique_id", ChannelManager.getInstance().getLAndroidID());

        final String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);

        params.put("sign", MyCommon.getSign(params));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.EXCHANGE_PRODUCT, params, new OkHttpInfo().setRetryNum(3),
                new ExchangeProductCallback(this, callback, activity, timestamp));
    }

    /**
     * Data and listener are set before verifyStart, so the run begins with both in place.
     * VerifyNameListener receives finish and exitGame from this run.
     */
    public void startVerifyName() {
        VerifyNameNewHelper.getInstance().setData();
        VerifyNameNewHelper.getInstance().setOnVerifyNameHelperListener(new VerifyNameListener(this));
        VerifyNameNewHelper.getInstance().verifyStart();
    }

    /**
     * Posts the name and id card for the current uid. The caller gets REAL_NAME_SUCCESS with a
     * null payload only when ret is 0. A non-zero ret, a transport error or a parse error gives
     * REAL_NAME_FAIL with a message. Unlike the init and product requests, no OkHttpInfo is
     * passed.
     */
    public void realNameRegister(String name, String idCard, final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("name", name);
        params.put("idCard", idCard);
        params.put("sign", MyCommon.getSign(params));
        params.put("channel", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getChannelParams()));

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.REAL_NAME, params, new OkHttpInterface.CallBack() {
            @Override
            public void onFailure(int requestCode, Call call, String errorInfo) {
                BnLog.d("Request realNameRegister Fail...");
                callback.onFinished(Constants.User.REAL_NAME_FAIL, MyCommon.jsonMsg("\u8bf7\u6c42\u5931\u8d25"));
            }

            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object result) {
                try {
                    BnLog.d("Request realNameRegister Response : " + result.toString());
                    JSONObject response_json = new JSONObject(result.toString());
                    int ret = response_json.optInt("ret", 1);
                    String msg = response_json.optString("msg");
                    if (ret != 0) {
                        callback.onFinished(Constants.User.REAL_NAME_FAIL, MyCommon.jsonMsg(msg));
                        return;
                    }
                    callback.onFinished(Constants.User.REAL_NAME_SUCCESS, null);
                } catch (Throwable th) {
                    BnLog.catchLog("RealNameRegister Fail...", th);
                    callback.onFinished(Constants.User.REAL_NAME_FAIL, MyCommon.jsonMsg("\u5b9e\u540d\u8ba4\u8bc1\u5931\u8d25"));
                }
            }
        });
    }

    /**
     * Asks whether purchasing is open for the given amount and levels. Every outcome other than
     * ret 0 with switch 1 reports CLOSE_BUY, including transport and parse errors, so failures
     * default to closed. For example, ret 0 with switch 0 or missing gives CLOSE_BUY. gameVersion
     * is read from the channel XML key YH_VERSION.
     */
    public void checkIsOpen(String rechargeNum, String roleLevel, String vipLevel, final ICallback callback) {
        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("amount", rechargeNum);
        params.put("roleLevel", roleLevel);
        params.put("vipLevel", vipLevel);
        params.put("channel", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getChannelParams()));
        params.put("gameVersion", ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_VERSION"));
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.IS_OPEN_URL, params, new OkHttpInterface.CallBack() {
            @Override
            public void onFailure(int requestCode, Call call, String errorInfo) {
                BnLog.d("Request isOpen Fail...");
                callback.onFinished(Constants.Buy.CLOSE_BUY, null);
            }

            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object result) {
                try {
                    BnLog.d("Request isOpen Response: " + result.toString());
                    JSONObject response_json = new JSONObject(result.toString());
                    int ret = response_json.optInt("ret", 1);
                    if (ret == 0) {
                        JSONObject content = response_json.optJSONObject("content");
                        // A missing content object makes this throw. The catch then reports
                        // CLOSE_BUY and uploads the error.
                        int isOpen = content.optInt("switch", 0);
                        if (isOpen != 1) {
                            callback.onFinished(Constants.Buy.CLOSE_BUY, null);
                            return;
                        }
                        callback.onFinished(Constants.Buy.OPEN_BUY, null);
                        return;
                    }
                    callback.onFinished(Constants.Buy.CLOSE_BUY, null);
                } catch (Throwable th) {
                    BnLog.catchLog("Request isOpen Fail...", th);
                    callback.onFinished(Constants.Buy.CLOSE_BUY, null);
                    UploadCrash.getInstance().uploadErrInfo("isOpen\u63a5\u53e3-\u89e3\u6790\u6570\u636e\u5f02\u5e38", th, true);
                }
            }
        });
    }


    /**
     * Creates an order on the server. Order fields are read from order by snake_case keys and sent
     * under camelCase names, and a missing key sends a null value. The caller gets
     * GET_ORDER_SUCCESS with orderId, sign, notifyUrl and exchangeRate, or GET_ORDER_FAIL with a
     * message.
     */
    public void createOrder(Map<String, Object> order, final ICallback callback) {
        HashMap<String, Object> clientInfo = ClientInfoProvider.getClientInfo();
        String csdkv = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_CHANNEL_SDK_VERSION");
        if (!TextUtils.isEmpty(csdkv)) {
            // csdkv is added to the client info only when the channel XML defines
            // YH_CHANNEL_SDK_VERSION.
            clientInfo.put("csdkv", csdkv);
        }
        String info = HttpParam.map2JsonURLEncodeString(clientInfo);

        HashMap<String, Object> params = new HashMap();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("roleUid", order.get("role_id"));
        params.put("roleName", order.get("role_name"));
        params.put("serverId", order.get("server_id"));

        params.put("productId", order.get("product_id"));
        params.put("productName", order.get("product_name"));
        params.put("productCount", order.get("product_count"));
        params.put("amount", order.get("amount"));
        params.put("notifyUrl", order.get("notify_url"));
        params.put("cpOrderId", order.get("cp_order_id"));
        params.put("userId", UserInfo.getInstance().getUid());

        HashMap<String, Object> channelInfo = ClientInfoProvider.getChannelParams();
        channelInfo.put("jh_channel", ChannelManager.getInstance().getJHChannelGdt());
        if (!TextUtils.isEmpty(ChannelManager.getInstance().getPlatformData())) {
            // vc_id is set to 1 whenever getPlatformData is non-empty; jh_channel is always added.
            channelInfo.put("vc_id", "1");
        }
        JSONObject json = ChannelManager.getInstance().getChannelInfo();
        // cv is sent only when the channel info exists and has a channel_version key.
        if (json != null && json.has("channel_version")) {
            params.put("cv", json.optString("channel_version"));
        }

        params.put("channel", HttpParam.map2JsonURLEncodeString(channelInfo));
        params.put("info", info);

        // The sign covers only the parameters above. sandbox is added afterwards: YH_IS_SANDBOX
        // from the channel XML, or the integer 2 when that is empty.
        params.put("sign", MyCommon.getSign(params));

        String openSandbox = ChannelManager.getInstance().getChannelXml(YH_Common.getInstance().getActivity(), "YH_IS_SANDBOX");
        if (!TextUtils.isEmpty(openSandbox)) {
            params.put("sandbox", openSandbox);
        } else {
            params.put("sandbox", 2);
        }

        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.GET_ORDER_URL, params, new OkHttpInterface.CallBack() {
            @Override
            public void onFailure(int requestCode, Call call, String errorInfo) {
                BnLog.d("Request OrderInfo Fail...");
                callback.onFinished(Constants.Buy.GET_ORDER_FAIL, MyCommon.jsonMsg("\u8bf7\u6c42\u4e0b\u5355\u5931\u8d25"));
            }

            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object result) {
                try {
                    BnLog.d("Request OrderInfo Response : " + result.toString());
                    JSONObject resObj = new JSONObject(result.toString());
                    int ret = resObj.optInt("ret", 1);
                    if (ret == 0) {
                        // A missing content object throws into the catch, which reports
                        // GET_ORDER_FAIL and uploads the error.
                        String orderId = resObj.optJSONObject("content").optString("orderId", "");
                        String sign = resObj.optJSONObject("content").optString("sign", "");
                        String notifyUrl = resObj.optJSONObject("content").optString("notifyUrl", "");
                        String exchangeRate = resObj.optJSONObject("content").optString("exchangeRate", "");
                        // The order is rejected only when orderId, sign and notifyUrl are all
                        // empty. One non-empty field is enough: an orderId with no sign passes,
                        // with sign sent as an empty string.
                        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(notifyUrl)) {
                            callback.onFinished(Constants.Buy.GET_ORDER_FAIL, MyCommon.jsonMsg("\u4e0b\u5355\u8fd4\u56de\u53c2\u6570\u6709\u8bef"));
                            return;
                        }
                        JSONObject json = new JSONObject();
                        json.put("orderId", orderId);
                        json.put("sign", sign);
                        json.put("notifyUrl", notifyUrl);
                        json.put("exchangeRate", exchangeRate);
                        callback.onFinished(Constants.Buy.GET_ORDER_SUCCESS, json);
                        return;
                    }
                    // A non-zero or missing ret passes the server msg through with GET_ORDER_FAIL.
                    callback.onFinished(Constants.Buy.GET_ORDER_FAIL, MyCommon.jsonMsg(resObj.optString("msg")));
                } catch (Throwable th) {
                    BnLog.catchLog("GET OrderInfo Fail...", th);
                    callback.onFinished(Constants.Buy.GET_ORDER_FAIL, MyCommon.jsonMsg("\u4e0b\u5355\u5931\u8d25"));
                    UploadCrash.getInstance().uploadErrInfo("\u4e0b\u5355-\u4e0b\u5355\u63a5\u53e3\u6570\u636e\u89e3\u6790\u5f02\u5e38", th, true);
                }
            }
        });
    }

    /**
     * Packs an error into a map keyed by yh_order_id, error, code and class, with callbackId
     * stored under code and action under class.
     */
    public static HashMap<String, Object> buildErrorMap(String errorMsg, String orderId, String callbackId, String action) {
        HashMap<String, Object> map = new HashMap();
        map.put("yh_order_id", orderId);
        map.put("error", errorMsg);
        map.put("code", callbackId);
        map.put("class", action);
        return map;
    }

    /**
     * Posts to the main looper so the dialog is built on the UI thread whatever thread calls this.
     * callback hears only the quit choice; a failure to post is only logged.
     */
    public void showExitDialog(Activity activity, ICallback callback) {
        try {
            new Handler(Looper.getMainLooper()).post(new ExitDialogRunnable(this, activity, callback));
        } catch (Throwable th) {
            BnLog.catchLog(th);
        }
    }

    private AliGameViewFragment getAliGameViewFragment() {
        return null;
    }

}
