/*
 * Singleton front end for every call the game makes into the SDK: init, login and login
 * verification, real-name and user queries, payment, product queries, role and event uploads,
 * runtime permissions and forwarding of Activity lifecycle events. Most public methods first check
 * their arguments and, for many, the initialized flag and the uid in UserInfo. When
 * ChannelManager.isRequestYh() is true they call the matching SdkStatusManager method first, and
 * then always the channel implementation reached through channelApi. initSdk has to run before any
 * method that touches channelApi, because only initSdk (or switchChannel) assigns it. Init and
 * login finish asynchronously through helper callbacks, and the payment methods share the buying
 * flag, the progress dialog and extraData.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.advert.GdtLogSDK;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.aliyungame.YH_CloudSdk;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;
import prj.iyinghun.platform.sdk.jpush.manager.YHPushManager;
import prj.iyinghun.platform.sdk.realname.VerifNameLimitHelper;
import prj.iyinghun.platform.sdk.statistics.RoleEventTracker;
import prj.iyinghun.platform.sdk.statistics.StatisticsReporter;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.manager.StatisticsManager;
import prj.iyinghun.platform.sdk.test.TestInstantializer;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;
import prj.iyinghun.platform.sdk.ui.fragment.StartProtocolFragment;

public class YH_Common implements IAppStatus, IAppStatus.Permission, IAppStatus.Update, IAppStatus.YH_Update {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same state.
     */
    private static final YH_Common instance = new YH_Common();
    /**
     * Shown by startPay while an order is being prepared; only dismissProgressDialog closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by startPay and cleared only by dismissProgressDialog; while it is true, startPay
     * returns at once without calling its callback.
     */
    private boolean buying;
    /**
     * The runtime simple class name, put into error payloads as "<name>,buy()" or
     * "<name>,getOrderInfo()".
     */
    private String className = getClass().getSimpleName();
    /**
     * Set only by the five-argument init. showUserCenter, updateUserInfo, showGameSpirit,
     * showSvipWindow and exit refuse to run while it is null, so they need init to have been
     * called first.
     */
    private Activity activity;
    /**
     * Set by login. onLoginRsp uses it for text decoding, the GDT check and its error toast, so it
     * is null if onLoginRsp runs before any login call.
     */
    private Activity loginActivity;
    /**
     * Holds the LoginResultCallback wrapper from the latest login that got past the in-progress
     * check.
     */
    private ICallback callback;
    /**
     * Parameters of the purchase in flight. startPay and fetchOrderInfo point it at the caller's
     * params map, and the buy wrapper hands it to StatisticsManager.buy and then replaces it with
     * an empty map.
     */
    private HashMap<String, Object> extraData = new HashMap<>();
    /**
     * Gate for login, onLoginRsp, payment, product and role calls; only setInitStatus changes it.
     */
    private boolean initialized = false;
    /**
     * initInProgress and loginInProgress are package-visible so that InitConfigResultHandler and
     * LoginResultCallback can clear them from their callbacks.
     */
    boolean initInProgress = false;
    boolean loginInProgress = false;
    /**
     * True only when the reflective load of the channel Instantializer in initSdk succeeds.
     */
    private boolean channelLoaded = false;
    /**
     * Orientation passed to the channel init. It matches the value used by the InitConfig
     * fallback in init, and init overwrites it.
     */
    int orientation = YH_Platform.LANDSCAPE;
    /**
     * Null until initSdk runs. switchChannel can replace it later, and every forwarding method
     * dereferences it without a null check, except the two permission methods.
     */
    ChannelAPI channelApi;

    public static YH_Common getInstance() {
        return instance;
    }

    public final Activity getActivity() { return this.activity; }

    public final Activity getLoginActivity() { return this.loginActivity; }

    public final ICallback getCallback() { return this.callback; }

    public final Context getContext() { return YH_Application.context; }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets up the shared services with the application context: utils, statistics flag, optional
     * GDT, crash upload, channel config, the WebView directory, MiitUtils, optional AliYun data
     * and push. It then loads the channel implementation. Returns true when the real channel class
     * was found, and false when channelApi fell back to the test implementation.
     */
    public final boolean initSdk() {
        SdkUtils.getInstance().init(YH_Application.context, YH_Application.context, "YINGHUN");
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        BnLog.d("[StatisticsManager] applicationInit start");
        statisticsManager.loadYouYiAsSdkFlag(YH_Application.context);
        // GDT logging is started only when the channel config enables it; onLoginRsp makes the
        // same check before passing the uid to it.
        if (ChannelManager.getInstance().isGdtSdk(YH_Application.context)) {
            GdtLogSDK.getInstance().init(YH_Application.context);
        }
        UploadCrash.getInstance().init(YH_Application.context);
        ChannelManager.getInstance().init(YH_Application.context);
        // From Android P, WebView rejects sharing one data directory between processes of an app,
        // so each process gets a suffix equal to its process name. The call throws if WebView was
        // already used in this process, which is why any Throwable is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = Application.getProcessName();
                BnLog.d("adapter webview from androidP and process " + processName);
                WebView.setDataDirectorySuffix(processName);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        MiitUtils.getInstance().init(YH_Application.context);
        // AliYun game data is prepared only for cloud or client game builds; login checks the same
        // client-game flag.
        if (YH_CloudSdk.getInstance().isCloudGame(YH_Application.context) || YH_CloudSdk.getInstance().isClientGame(YH_Application.context)) {
            AliYunGameDataManager.getInstance().init(YH_Application.context);
        }
        // Push setup is wrapped so that a failure there does not stop the channel implementation
        // from loading below.
        try {
            if (ChannelManager.getInstance().isPushSdk()) {
                String platform = ChannelManager.getInstance().getJHChannel();
                YHPushManager.getInstance().init(YH_Application.context, platform, false, new MJPushSdk.PushInitCallback() {
                public final void onResult(boolean isSuccess) {
                    BnLog.d("push init isSuccess: " + isSuccess);
                }
                });
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.i("开始加载 SDK 配置");
        try {
            Method instantialize;
            // Looks up a static no-argument instantialize method by class name. A missing class, a
            // missing method or a failed cast all land in the catch and leave channelLoaded false.
            instantialize = Class.forName("prj.iyinghun.platform.sdk.manager.Instantializer").getMethod("instantialize");
            channelApi = (ChannelAPI) instantialize.invoke(null);
            channelLoaded = true;
            BnLog.i("加载 渠道 SDK 配置 成功");
        } catch (Throwable e){
            BnLog.catchLog("while initing current channel imp, 当前为母包 忽略此错误 . error:" + e.getMessage(), e);
        }
        // Without a loaded channel class, channelApi is set to the test implementation so the
        // forwarding methods still have a target.
        if (!channelLoaded){
            BnLog.i("开始加载 test SDK 配置");
            channelApi = TestInstantializer.create();
        }

        return channelLoaded;
    }

    /**
     * Replaces channelApi with the implementation built by Bn_Instantializer. On any failure the
     * previous channelApi stays in use, ChannelManager's switch flag is turned off and the error
     * is uploaded.
     */
    public final void switchChannel() {
        BnLog.i("开始加载 星河SDK 配置");
        try {
            Method instantialize;
            instantialize = Class.forName("prj.iyinghun.platform.sdk.manager.Bn_Instantializer").getMethod("instantialize");
            channelApi = (ChannelAPI) instantialize.invoke(null);
            BnLog.i("加载 星河 SDK 配置 成功");
        } catch (Throwable e) {
            ChannelManager.getInstance().setSwitchChannel(false);
            BnLog.catchLog("加载 星河 SDK 配置 失败 , 切换渠道失败", e);
            UploadCrash.getInstance().uploadErrInfo("切星河-加载星河SDK配置失败", e);
        }
    }

    /**
     * Records the init outcome and clears initInProgress. After a failure a later init call can
     * start again; after success both init overloads answer INIT_OK at once.
     */
    public void setInitStatus(boolean result) {
        this.initialized = result;
        initInProgress = false;
    }

    @Override
    public void init(final Activity activity, InitConfig initConfig, final ICallback initCallback) {
        BnLog.d("permission init start");
        if (initCallback == null) {
            BnLog.d("init callback is null");
            return;
        } else if (activity == null) {
            initCallback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("Activity对象为空"));
            return;
        }

        if (initConfig == null) {
            BnLog.d("initConfig is null");
            initConfig = new InitConfig(YH_Platform.LANDSCAPE);
        }
        if (initialized) {
            initCallback.onFinished(Constants.Init.INIT_OK, MyCommon.jsonMsg("初始化成功"));
            return;
        } else {
            if (initConfig.isPermission()) {
                // initConfig is reassigned above, so it is not effectively final; the anonymous
                // callback needs this final copy.
                final InitConfig initConfig2 = initConfig;
                BnLog.d("permission start by init");
                onRequestRunPermission(activity, initConfig.getPermissions(), new ICallback() {
                    @Override
                    public final void onFinished(int resultCode, JSONObject data) {
                        if (resultCode == Constants.Init.PERMISSION_SUCCESS) {
                            BnLog.d("permission success, start init");
                            // The config path always passes an empty extraParam.
                            YH_Common.this.init(activity, initConfig2.getOrientation(), initConfig2.isDebug(), "", initCallback);
                        }
                    }
                });
                // Returning here keeps init from also running directly before the permission
                // result arrives.
                return;
            }
            this.init(activity, initConfig.getOrientation(), initConfig.isDebug(), "", initCallback);
            return;
        }
    }

    @Override
    public void init(final Activity activity, int orientation, final boolean debug, final String extraParam, final ICallback initCallback) {
        if (activity == null || initCallback == null) {
            BnLog.e("init Fail : Parameter Can Not Be Empty");
            if (initCallback != null) {
                initCallback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("参数不能为null"));
                return;
            }
            return;
        } else if (!"false".equals(ChannelManager.getInstance().getChannelXml(activity, "YH_FORCE_PERMISSION")) && !MyCommon.hasMustPermission(activity)) {
            BnLog.d("init Fail, no permission granted");
            initCallback.onFinished(Constants.Init.INIT_FAIL, MyCommon.jsonMsg("应用存在必须使用的权限未被申请"));
            return;
        } else if (this.initialized) {
            initCallback.onFinished(Constants.Init.INIT_OK, MyCommon.jsonMsg("初始化成功"));
            return;
        } else if (this.initInProgress) {
            BnLog.d("init in progress....");
            return;
        } else {
            BnLog.i("init Start");
            // Stored before the async work starts, so the later channel init and the methods that
            // need this.activity can use them.
            this.activity = activity;
            this.orientation = orientation;
            this.initInProgress = true;
            // The game's callback always runs first. On INIT_OK the cloud-game login hook follows;
            // on any other code initInProgress is cleared so init can be retried. On success
            // initInProgress is left set and only setInitStatus clears it.
            ICallback initResultCallback = new ICallback() {
                @Override
                public final void onFinished(int initResultCode, JSONObject data) {
                    initCallback.onFinished(initResultCode, data);
                    if (initResultCode == Constants.Init.INIT_OK) {
                        SdkStatusManager.getInstance().onYunGameLogin(activity);
                    } else {
                        YH_Common.this.initInProgress = false;
                    }
                }
            };
            // The config result from SdkStatusManager decides in InitConfigResultHandler what happens
            // next: channel init, a notice, an update dialog or a channel switch. Init is not
            // finished when this method returns.
            SdkStatusManager.getInstance().init(activity, orientation, debug, extraParam, new InitConfigResultHandler(this, activity, debug, extraParam, initResultCallback));
            return;
        }
    }

    @Override
    public void login(Activity activity, ICallback loginCallback) {
        if (activity == null || loginCallback == null) {
            BnLog.e("Login Fail : Parameter Can Not Be Empty");
            if (loginCallback != null) {
                loginCallback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("参数不能为null"));
                return;
            }
            return;
        } else if (!this.initialized) {
            BnLog.e("Login Fail : The Game is Not Initialized");
            ToastUtils.showText("请检查网络是否正常或尝试重启游戏。");
            loginCallback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("未初始化"));
            return;
        }
        final ICallback wrappedLoginCallback = new LoginResultCallback(this, activity, loginCallback);
            BnLog.i("login Start");

            if (loginInProgress) {
                BnLog.i("login in..., no show login view");
                return;
            }

            loginInProgress = true;
            loginActivity = activity;
            this.callback = wrappedLoginCallback;

            // For a client game whose AliYun game view is already initialized, login stops here.
            // loginInProgress and the stored callback stay set, and the channel login is not
            // started.
            if (YH_CloudSdk.getInstance().isClientGame(activity) && SdkStatusManager.getInstance().getAliGameView() != null && SdkStatusManager.getInstance().getAliGameView().isInit()) {
                BnLog.d("login end, isShow AliGameViewFragment");
                return;
            }

            // With isRequestYh, any earlier SDK session is logged out first, and that logout
            // result goes to the game's own callback. The SDK login result goes to the wrapper,
            // and the channel login below still runs as well.
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().logout(activity, loginCallback);
                SdkStatusManager.getInstance().login(activity, wrappedLoginCallback);
            }

            try {
                // The game protocol dialog is considered only when its preference flag is false.
                // If the fragment decides to show, the channel login waits for the dialog
                // callback, whatever result code it gives. If the flag is true, the fragment
                // declines, or anything throws, the channel login runs directly.
                boolean isShow = UserPrefs.getBoolean(GameProtocolFragment.IS_SHOW);
                if (!isShow) {
                    GameProtocolFragment dialogFragment = new GameProtocolFragment();
                    dialogFragment.setViewType("game_protocol");
                    dialogFragment.setCallBack(new ICallback() {
                    @Override
                    public final void onFinished(int resultCode, JSONObject data) {
                        channelApi.getIAppStatus().login(activity, wrappedLoginCallback);
                    }
                    });
                    // The fragment's own check overwrites the preference value; only a true result
                    // shows the dialog and defers the login.
                    isShow = dialogFragment.isShow(activity);
                    if (isShow) {
                        dialogFragment.show(activity.getFragmentManager(), "game_protocol");
                        return;
                    }
                }
            } catch (Throwable t) {
                BnLog.catchLog(t);
            }
            channelApi.getIAppStatus().login(activity, wrappedLoginCallback);
            return;
    }

    @Override
    public void onLoginRsp(String loginResultData, ICallback loginRspCallback) {
        // Same as the three-argument form with no extra parameters, so ChannelManager gets a null
        // extra map.
        this.onLoginRsp(loginResultData, null, loginRspCallback);
    }

    @Override
    public void onLoginRsp(String loginResultData, HashMap<String, Object> paramsMap, ICallback loginRspCallback) {
        if (!TextUtils.isEmpty(loginResultData) && loginRspCallback != null) {
            if (!this.initialized) {
                BnLog.e("onLoginRsp Fail : The Game is Not Initialized");
                loginRspCallback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("未初始化"));
                return;
            } else {
                ChannelManager.getInstance().setLoginRspExtra(paramsMap);

                try {
                    JSONObject jsonObject = new JSONObject(loginResultData);
                    BnLog.i("onLoginRsp Start");
                    JSONObject jsonObjData;
                    if (jsonObject.has("ret")) {
                        // optInt falls back to 1 when "ret" is not a number, so {"ret":"ok"} is
                        // treated as a server error just like {"ret":2}.
                        if (jsonObject.optInt("ret", 1) == 0) {
                            // If "content" or "data" is missing, this yields null. The next
                            // optString then throws, and the catch below reports the data
                            // exception.
                            jsonObjData = jsonObject.optJSONObject("content").optJSONObject("data");
                        } else {
                            BnLog.e("onLoginRsp Fail : The Server Returns ret != 0");
                            loginRspCallback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("服务器返回状态码错误"));
                            return;
                        }
                    } else if (jsonObject.has("data")) {
                        jsonObjData = jsonObject.optJSONObject("data");
                    } else if (jsonObject.has("userId")) {
                        jsonObjData = jsonObject;
                    } else {
                        BnLog.e("onLoginRsp Fail : Parameter is Empty");
                        loginRspCallback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));
                        return;
                    }

                    String uid = jsonObjData.optString("userId", "");
                    BnLog.e("uid: " + uid);
                    String accessToken = jsonObjData.optString("accessToken", "");
                    // A missing "sdkData" object throws here and ends in the catch; uid,
                    // accessToken and channelUid must all be non-empty to continue.
                    String cUid = jsonObjData.optJSONObject("sdkData").optString("channelUid", "");
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(cUid)) {
                        // Only for game ID "120000160", and only when both ids start with "00":
                        // the text after that two-character prefix goes through BnFmdsz.textDecode
                        // with loginActivity, and the result is Base64-decoded with NO_WRAP into
                        // the stored id.
                        if (ChannelManager.getInstance().getGameID().equals("120000160") &&
                            uid.startsWith("00") && cUid.startsWith("00")) {
                            BnFmdsz bnFmdsz = new BnFmdsz();
                            uid = new String(Base64.decode(bnFmdsz.textDecode(this.loginActivity, uid.substring(2)),
                                                  Base64.NO_WRAP));
                            cUid = new String(Base64.decode(bnFmdsz.textDecode(this.loginActivity, cUid.substring(2)),
                                                    Base64.NO_WRAP));
                        }
                        // The uid stored here is what buy, startPay, showRealName, getUserInfo and
                        // the upload methods check, so none of them proceed before a successful
                        // onLoginRsp.
                        UserInfo.getInstance().setUid(uid);
                        UserInfo.getInstance().setcUid(cUid);
                        UserInfo.getInstance().setToken(accessToken);
                        AdvertEntity advertEntity = new AdvertEntity();
                        advertEntity.login.uid = uid;
                        BnLog.d("[StatisticsManager] setUid start");
                        if (ChannelManager.getInstance().isGdtSdk(this.loginActivity)) {
                            GdtLogSDK.getInstance().setUid(advertEntity.login.uid);
                        }
                        BnLog.e("onLoginRsp success");
                        // Immediate success is reported only when the platform is not "bingniao"
                        // and the game ID is not "120000160"; in the other cases the result comes
                        // from the later calls, if at all.
                        if (!ChannelManager.getInstance().getPlatform().equals("bingniao")
                            && !ChannelManager.getInstance().getGameID().equals("120000160")) {
                            loginRspCallback.onFinished(Constants.User.LOGIN_RSP_SUCCESS, MyCommon.jsonMsg("回传数据成功"));
                        }
                    } else {
                        BnLog.e("onLoginRsp Fail : Parameter is Empty");
                        loginRspCallback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));
                        return;
                    }
                } catch (Throwable throwable) {
                    BnLog.catchLog("onLoginRsp Fail : Data Exception", throwable);
                    loginRspCallback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));
                    UploadCrash.getInstance().uploadErrInfo("二次验证-研发回传二次验证数据异常", throwable);
                    return;
                }

                // Runs only after the data above was taken, for the uid stored in UserInfo.
                if (!TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
                    // Sign-up uses the activity stored by init, not loginActivity, so it gets null
                    // if init was never called.
                    StatisticsManager.getInstance().signUp(YH_Common.getInstance().activity, null);
                    if (ChannelManager.getInstance().isRequestYh()) {
                        // With isRequestYh the same callback also goes to SdkStatusManager, so
                        // together with the immediate success and the channel result below the
                        // game can receive several results for one call.
                        SdkStatusManager.getInstance().onLoginRsp(loginResultData, loginRspCallback);
                    }

                    // The channel verification result is passed through to the game, except for
                    // game ID "120000160", where it is dropped.
                    this.channelApi.getIAppStatus().onLoginRsp(loginResultData, new ICallback() {
                    @Override
                    public final void onFinished(int loginCpRspResultCode, JSONObject data) {
                    if (!ChannelManager.getInstance().getGameID().equals("120000160")) {
                        loginRspCallback.onFinished(loginCpRspResultCode, data);
                    }
                    }
                });
                }

            }
        } else {
            BnLog.e("onLoginRsp Fail : Parameter Can Not Be Empty");
            // The toast uses loginActivity, which is null if login has not run.
            MyCommon.showText(this.loginActivity, "参数不能为null");
            if (loginRspCallback != null) {
                loginRspCallback.onFinished(Constants.User.LOGIN_RSP_FAIL, MyCommon.jsonMsg("参数不能为null"));
            }

        }
    }

    @Override
    public void showRealName(Activity activity, ICallback showRealNameResultCallback) {
        if (activity != null && showRealNameResultCallback != null) {
            if (!this.initialized) {
                BnLog.e("showRealName Fail : The Game is Not Initialized");
                showRealNameResultCallback.onFinished(0, MyCommon.jsonMsg("未初始化"));
                return;
            } else {
                BnLog.i("showRealName Start");
                if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
                    BnLog.i("showRealName Fial, uid is null");
                    MyCommon.showText(activity, "账号未登录, 不能使用实名认证功能");
                    showRealNameResultCallback.onFinished(0, MyCommon.jsonMsg("账号未登录, 不能使用实名认证功能"));
                    return;
                }

                if (ChannelManager.getInstance().isRequestYh() && !"false".equals(ChannelManager.getInstance().getChannelXml(activity, "IS_SHOW_FX_REAL_NAME"))) {
                    SdkStatusManager.getInstance().showRealName(activity, showRealNameResultCallback);
                }

                this.channelApi.getIAppStatus().showRealName(activity, showRealNameResultCallback);
                return;
            }
        } else {
            BnLog.e("showRealName Fail : Parameter Can Not Be Empty");
            if (showRealNameResultCallback != null) {
                showRealNameResultCallback.onFinished(0, MyCommon.jsonMsg("参数不能为 null"));
                return;
            }
        }
    }

    @Override
    public void getUserInfo(Activity activity, ICallback getUserInfoResultCallback) {
        if (activity != null && getUserInfoResultCallback != null) {
            if (!this.initialized) {
                BnLog.e("getUserState Fail : The Game is Not Initialized");
                getUserInfoResultCallback.onFinished(0, MyCommon.jsonMsg("未初始化"));
                return;
            } else {
                BnLog.i("getUserState Start");
                if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
                    BnLog.i("getUserState Fial, uid is null");
                    getUserInfoResultCallback.onFinished(0, MyCommon.jsonMsg("账号未登录"));
                    return;
                }

                if (ChannelManager.getInstance().isRequestYh() && !ChannelManager.getInstance().getPlatform().equals("bingniao")) {
                    SdkStatusManager.getInstance().getUserInfo(activity, getUserInfoResultCallback);
                }

                this.channelApi.getIAppStatus().getUserInfo(activity, getUserInfoResultCallback);
                return;
            }
        } else {
            BnLog.e("getUserState Fail : Parameter Can Not Be Empty");
            if (getUserInfoResultCallback != null) {
                getUserInfoResultCallback.onFinished(0, MyCommon.jsonMsg("参数不能为 null"));
                return;
            }
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        if (activity != null && this.activity != null) {
            BnLog.i("showUserCenter Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().showUserCenter(activity);
            }

            this.channelApi.getIAppStatus().showUserCenter(activity);
        } else {
            BnLog.e("showUserCenter Fail : Parameter Can Not Be Empty");
        }
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> updateUserInfoMap) {
        if (activity != null && this.activity != null) {
            BnLog.i("updateUserInfo Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().updateUserInfo(activity, updateUserInfoMap);
            }

            this.channelApi.getIAppStatus().updateUserInfo(activity, updateUserInfoMap);
        } else {
            BnLog.e("updateUserInfo Fail : Parameter Can Not Be Empty");
        }
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback setOnRnCallback) {
        if (activity == null) {
            BnLog.e("setOnRnListener Fail : Parameter Can Not Be Empty");
        } else {
            BnLog.i("setOnRnListener Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().setOnRnListener(activity, setOnRnCallback);
            }

            this.channelApi.getIAppStatus().setOnRnListener(activity, setOnRnCallback);
        }
    }

    @Override
    public void logout(Activity activity, ICallback logoutCallback) {
        if (activity != null && logoutCallback != null) {
            if (!this.initialized) {
                BnLog.e("Logout Fail : The Game is Not Initialized");
                logoutCallback.onFinished(Constants.User.LOGOUT_FAIL, MyCommon.jsonMsg("未初始化"));
            } else {
                BnLog.i("Logout Start");
                RoleEventTracker.getInstance().reportLogout();
                if (ChannelManager.getInstance().isRequestYh()) {
                    SdkStatusManager.getInstance().logout(activity, logoutCallback);
                }

                this.channelApi.getIAppStatus().logout(activity, logoutCallback);
            }
        } else {
            BnLog.e("Logout Fail : Parameter Can Not Be Empty");
            if (logoutCallback != null) {
                logoutCallback.onFinished(Constants.User.LOGOUT_FAIL, MyCommon.jsonMsg("参数不能为 null"));
                return;
            }

        }
    }

    /**
     * Returns the live map, so callers see the current purchase parameters and any keys
     * fetchOrderInfo added.
     */
    public final HashMap<String, Object> getExtraData() {
        return this.extraData;
    }

    private void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    @Override
    public void buy(final Activity activity, final HashMap<String, Object> params, final ICallback buyCallback) {
        ICallback payCallback = new ICallback() {
            @Override
            public void onFinished(int buyResultCode, JSONObject data) {
                if (buyCallback != null) {
                    buyCallback.onFinished(buyResultCode, data);
                }

                try {
                    AdvertEntity advertEntity = new AdvertEntity();
                    // The amount is parsed as a double and truncated, so "6.99" is recorded as 6.
                    // A missing amount or null params throws, and the catch uploads the error
                    // instead of failing the payment.
                    advertEntity.buy.amount = Double.valueOf(params.get("amount").toString()).intValue();
                    if (buyResultCode == Constants.Buy.BUY_SUCCESS) {
                        advertEntity.buy.isSuccess = true;
                    }
                    StatisticsManager.getInstance().buy(activity, advertEntity, extraData);
                    // Cleared after reporting so the next purchase does not carry this order's
                    // parameters.
                    YH_Common.this.extraData = new HashMap<>();
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                    UploadCrash.getInstance().uploadErrInfo("支付-进行第三方统计SDK支付上报数据异常", throwable, true);
                }

                if (!ChannelManager.getInstance().isRequestYh()) {
                    return;
                }

                // Replaced with an empty object so the optString calls below work when a receiver
                // passes null.
                if (data == null) {
                    data = new JSONObject();
                }

                String ytOrderId = data.optString("yh_order_id", "");
                String failCode = data.optString("code", "");
                String failClass = data.optString("class", "");
                // Cancel defaults its message to "支付取消", and fail or unknown defaults to "支付失败"; a
                // success result is never sent to onPayFail.
                if (buyResultCode == Constants.Buy.BUY_CANCEL) {
                    String msg = data.optString("msg", "支付取消");
                    YH_Common.getInstance().onPayFail(activity, SdkStatusManager.getInstance().buildErrorMap(msg, ytOrderId, failCode, failClass));
                } else if (buyResultCode == Constants.Buy.BUY_FAIL || buyResultCode == Constants.Buy.BUY_UNKNOWN) {
                    String msg = data.optString("msg", "支付失败");
                    YH_Common.getInstance().onPayFail(activity, SdkStatusManager.getInstance().buildErrorMap(msg, ytOrderId, failCode, failClass));
                }
            }
        };
        // A missing uid fails through the game's callback directly rather than the wrapper, so no
        // statistics or onPayFail report is made for it.
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("Buy Fail : 用户 UID 为 null");
            MyCommon.showText(activity, "用户信息异常 请尝试重新登陆");
            buyCallback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData("当前用户 UserID 为 null", "", Constants.Buy.BUY_FAIL, this.className + ",buy()"));
        } else {
            // The limit check runs only when both is_verify_v3 open and fork_limit_pay are "1".
            // limitCode 1 continues to startPay; any other code shows limitMsg and fails through
            // the wrapper, so statistics and onPayFail still run.
            String isVerifyV3 = InitData.getInitData().getContent().getIs_verify_v3().getOpen();
            String isNoRnLimitPay = InitData.getInitData().getContent().getIs_verify_v3().getFork_limit_pay();
            if (isVerifyV3.equals("1") && isNoRnLimitPay.equals("1")) {
                BnLog.d("realName fork_limit_pay Pay Start");
                VerifNameLimitHelper verifNameLimitHelper = new VerifNameLimitHelper(activity, params);
                verifNameLimitHelper.setOnVerifNameHelperListener(new VerifNameLimitHelper.OnVerifNameHelperListener() {
                    @Override
                    public void onLimitResultListener(int limitCode, String limitMsg) {
                        if (limitCode == 1) {
                            YH_Common.this.startPay(activity, params, payCallback);
                        } else {
                            MyCommon.showText(activity, limitMsg);
                            payCallback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData(limitMsg, "", Constants.Buy.BUY_FAIL, "YH_Common,buy(),verifNameLimitHelper()"));
                        }

                    }
                });
                verifNameLimitHelper.getLimitResult(3);
            } else {
                this.startPay(activity, params, payCallback);
            }

        }
    }

    @Override
    public void getProductList(Activity activity, ICallback getProductListCallback) {
        if (activity != null && getProductListCallback != null) {
            if (!this.initialized) {
                BnLog.e("getProductList Fail, The Game is Not Initialized");
                getProductListCallback.onFinished(65, MyCommon.jsonMsg("未初始化"));
            } else {
                BnLog.i("getProductList start");
                if (ChannelManager.getInstance().isRequestYh()) {
                    SdkStatusManager.getInstance().getProductList(activity, getProductListCallback);
                }

                this.channelApi.getIAppStatus().getProductList(activity, getProductListCallback);
            }
        } else {
            BnLog.e("getProductList Fail, Parameter Can Not Be Empty");
            if (getProductListCallback != null) {
                getProductListCallback.onFinished(65, MyCommon.jsonMsg("参数不能为null"));
                return;
            }
        }
    }

    @Override
    public void queryProduct(Activity activity, List<String> productIds, ICallback queryProductCallback) {
        if (activity != null && queryProductCallback != null) {
            if (!this.initialized) {
                BnLog.e("queryProduct Fail, The Game is Not Initialized");
                queryProductCallback.onFinished(65, MyCommon.jsonMsg("未初始化"));
            } else {

                if (productIds == null) {
                    productIds = new ArrayList<>();
                }

                BnLog.i("queryProduct start, productIds: " + productIds.toString());
                if (ChannelManager.getInstance().isRequestYh()) {
                    SdkStatusManager.getInstance().queryProduct(activity, productIds, queryProductCallback);
                }

                this.channelApi.getIAppStatus().queryProduct(activity, productIds, queryProductCallback);
            }
        } else {
            BnLog.e("queryProduct Fail, Parameter Can Not Be Empty");
            if (queryProductCallback != null) {
                queryProductCallback.onFinished(65, MyCommon.jsonMsg("参数不能为null"));
                return;
            }

        }
    }

    @Override
    public void exchangeProduct(Activity activity, String code, ICallback exchangeProductCallback) {
        if (activity != null && exchangeProductCallback != null) {
            if (!this.initialized) {
                BnLog.e("exchangeProduct Fail, The Game is Not Initialized");
                exchangeProductCallback.onFinished(1, MyCommon.jsonMsg("未初始化"));
            } else if (TextUtils.isEmpty(code)) {
                BnLog.e("exchangeProduct Fail, code is null");
                exchangeProductCallback.onFinished(1, MyCommon.jsonMsg("兑换码不能为空"));
            } else {
                BnLog.i("exchangeProduct start, code: " + code);
                if (ChannelManager.getInstance().isRequestYh()) {
                    SdkStatusManager.getInstance().exchangeProduct(activity, code, exchangeProductCallback);
                }

                this.channelApi.getIAppStatus().exchangeProduct(activity, code, exchangeProductCallback);
            }
        } else {
            BnLog.e("exchangeProduct Fail, Parameter Can Not Be Empty");
            if (exchangeProductCallback != null) {
                exchangeProductCallback.onFinished(1, MyCommon.jsonMsg("参数不能为null"));
                return;
            }

        }
    }

    /**
     * Central payment dispatch. After the guards it shows the progress dialog, sets buying and
     * stores params. Every branch must reach dismissProgressDialog, directly or through
     * fetchOrderInfo; otherwise buying stays true and later purchases return silently. A purchase
     * started while buying is true gets no callback at all.
     */
    public final void startPay(final Activity activity, final HashMap<String, Object> params, final ICallback buyCallback) {
        if (activity != null && params != null && buyCallback != null) {
            if (!this.initialized) {
                BnLog.e("Buy Fail : The Game is Not Initialized");
                buyCallback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData("未初始化", "", Constants.Buy.BUY_FAIL, this.className + ",buy()"));
                return;
            } else if (this.buying) {
                return;
            } else {
                // Indeterminate and not cancelable, so the user cannot dismiss it; only
                // dismissProgressDialog closes it.
                this.progressDialog = ProgressDialog.show(activity, null, "请求订单中，请稍候……", true, false);
                this.buying = true;
                // extraData now refers to the caller's own map, which fetchOrderInfo later adds
                // order keys to.
                this.extraData = params;
                BnLog.i("Buy Start");
                // Checked again because startPay is public and is also reached later from the
                // real-name limit callback.
                if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
                    BnLog.e("Buy Fail : 用户 UID 为 null");
                    MyCommon.showText(activity, "用户信息异常 请尝试重新登陆");
                    buyCallback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData("当前用户 UserID 为 null", "", Constants.Buy.BUY_FAIL, this.className + ",buy()"));
                    this.dismissProgressDialog();
                } else {
                    // Channel ID "17" requires amount, role_id, server_id and cp_order_id in
                    // params. A missing key fails the purchase with 33.
                    if (ChannelManager.getInstance().getChannelID().equals("17")) {
                        try {
                            String amount = params.get("amount").toString();
                            String roleId = params.get("role_id").toString();
                            String serverId = params.get("server_id").toString();
                            String cpOrderId = params.get("cp_order_id").toString();
                            // The channel "17" pay report is sent before the purchase is
                            // dispatched, so it goes out even if the purchase later fails.
                            StatisticsReporter.getInstance().reportPay(roleId, serverId, amount, cpOrderId);
                        } catch (Throwable e) {
                            BnLog.catchLog("Buy Fail : Parameter Can Not Be Empty", e);
                            buyCallback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData("参数不能为 null", "", Constants.Buy.BUY_FAIL, this.className + ",buy()"));
                            this.dismissProgressDialog();
                            return;
                        }
                    }

                    // Routing: without isRequestYh the channel pays directly. Otherwise "yinghun"
                    // pays through SdkStatusManager, "tapgame" through the channel, and other
                    // platforms are asked via checkIsOpen. "bingniao" or a channel-B build always
                    // creates an order first.
                    if (!ChannelManager.getInstance().isRequestYh()) {
                        BnLog.i("Current Platform : PurePlatform");
                        // The dialog is closed as soon as the request is handed off, so buying is
                        // cleared while the channel payment may still be running.
                        this.channelApi.getIAppStatus().buy(activity, params, buyCallback);
                        this.dismissProgressDialog();
                    } else if (!ChannelManager.getInstance().getPlatform().equals("bingniao") && !ChannelManager.getInstance().isChannelB()) {
                        if (ChannelManager.getInstance().getPlatform().equals("yinghun")) {
                            BnLog.i("Current Platform : yinghun");
                            SdkStatusManager.getInstance().buy(activity, params, buyCallback);
                            this.dismissProgressDialog();
                        } else if (ChannelManager.getInstance().getPlatform().equals("tapgame")) {
                            BnLog.i("Current Platform : tapgame");
                            this.channelApi.getIAppStatus().buy(activity, params, buyCallback);
                            this.dismissProgressDialog();
                        } else {
                            // Other platforms need amount, role_level and vip_level in params; a
                            // missing key fails the purchase and closes the dialog.
                            String amount, roleLevel, vipLevel;
                            try {
                                amount = params.get("amount").toString();
                                roleLevel = params.get("role_level").toString();
                                vipLevel = params.get("vip_level").toString();
                            } catch (Throwable e) {
                                BnLog.catchLog("Buy Fail : Parameter Can Not Be Empty", e);
                                buyCallback.onFinished(Constants.Buy.BUY_FAIL, MyCommon.jsonData("参数不能为 null", "", Constants.Buy.BUY_FAIL, this.className + ",buy()"));
                                this.dismissProgressDialog();
                                return;
                            }
                            // OPEN_BUY sends the payment through SdkStatusManager; any other
                            // result creates an order and pays through the channel.
                            SdkStatusManager.getInstance().checkIsOpen(amount, roleLevel, vipLevel, new ICallback() {
                                @Override
                                public void onFinished(int resultCode, JSONObject msg) {
                                    if (resultCode == Constants.Buy.OPEN_BUY) {
                                        SdkStatusManager.getInstance().buy(activity, params, buyCallback);
                                        YH_Common.this.dismissProgressDialog();
                                    } else {
                                        YH_Common.this.fetchOrderInfo(activity, params, buyCallback);
                                    }

                                }
                            });
                        }
                    } else {
                        BnLog.i("Current Platform : bingniao or PureChannelB");
                        // The dialog stays up until fetchOrderInfo's order callback closes it.
                        this.fetchOrderInfo(activity, params, buyCallback);
                    }

                }
            }
        } else {
            BnLog.e("Buy Fail : Parameter Can Not Be Empty");
            JSONObject jsonData = MyCommon.jsonData("参数不能为 null", "", Constants.Buy.BUY_FAIL, this.className + ",buy()");
            if (buyCallback != null) {
                buyCallback.onFinished(Constants.Buy.BUY_FAIL, jsonData);
            }

        }
    }

    /**
     * Asks SdkStatusManager to create an order. On success it adds yh_order_id, sign,
     * yh_notify_url and rate to the caller's params map, points extraData at it and starts the
     * channel payment. Every path through the callback ends in dismissProgressDialog.
     */
    public final void fetchOrderInfo(final Activity activity, final HashMap<String, Object> params, final ICallback buyCallback) {
        BnLog.i("GetOrderInfo Start");
        SdkStatusManager.getInstance().createOrder(params, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject data) {
                if (resultCode == Constants.Buy.GET_ORDER_SUCCESS) {
                    String yhOrderId = data.optString("orderId", "");
                    String orderSign = data.optString("sign", "");
                    String orderNotifyUrl = data.optString("notifyUrl", "");
                    String rate = data.optString("exchangeRate", "");
                    // The order is accepted when any one of the three values is non-empty. For
                    // example orderId "A1" with an empty sign and notify URL still goes to the
                    // channel.
                    if (!TextUtils.isEmpty(yhOrderId) || !TextUtils.isEmpty(orderSign) || !TextUtils.isEmpty(orderNotifyUrl)) {
                        params.put("yh_order_id", yhOrderId);
                        params.put("sign", orderSign);
                        params.put("yh_notify_url", orderNotifyUrl);
                        params.put("rate", rate);
                        YH_Common.this.extraData = params;
                        YH_Common.this.channelApi.getIAppStatus().buy(activity, params, buyCallback);
                    } else {
                        MyCommon.showText(activity, "订单数据异常");
                        JSONObject buyErrMsg = MyCommon.jsonData("订单数据异常", "", Constants.Buy.BUY_FAIL, YH_Common.this.className + ",getOrderInfo()");
                        buyCallback.onFinished(Constants.Buy.BUY_FAIL, buyErrMsg);
                    }
                } else {
                    // The failure message is whatever "msg" the order response carries, or an
                    // empty string when it has none.
                    MyCommon.showText(activity, data.optString("msg"));
                    JSONObject buyErrMsg = MyCommon.jsonData(data.optString("msg"), "", Constants.Buy.BUY_FAIL, YH_Common.this.className + ",getOrderInfo()");
                    buyCallback.onFinished(Constants.Buy.BUY_FAIL, buyErrMsg);
                }

                YH_Common.this.dismissProgressDialog();
            }
        });
    }

    /**
     * buying is cleared whether or not the dialog is still showing. dismiss can throw
     * when the dialog's window is gone, so errors are only logged.
     */
    public final void dismissProgressDialog() {
        this.buying = false;
        try {
            // Checking isShowing avoids dismissing a dialog that was never shown or is already
            // gone.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    @Override
    public void showGameSpirit(Activity activity) {
        if (TextUtils.isEmpty(InitData.getInitData().getContent().getGameSpiritUrl())) {
            BnLog.e("ShowGameSpirit Fail : URL IS NULL");
        } else if (activity != null && this.activity != null) {
            BnLog.i("ShowGameSpirit Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().showGameSpirit(activity);
            }

            this.channelApi.getIAppStatus().showGameSpirit(activity);
        } else {
            BnLog.e("ShowGameSpirit Fail : Parameter Can Not Be Empty");
        }
    }

    @Override
    public void showSvipWindow(Activity activity) {
        if (TextUtils.isEmpty(InfoData.getInfoData().getContent().getSvipUrl())) {
            BnLog.e("showVipWindow Fail : URL IS NULL");
        } else if (activity != null && this.activity != null) {
            BnLog.i("showVipWindow Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().showSvipWindow(activity);
            }

            this.channelApi.getIAppStatus().showSvipWindow(activity);
        } else {
            BnLog.e("showVipWindow Fail : Parameter Can Not Be Empty");
        }
    }

    @Override
    public void exit(final Activity activity, final ICallback exitCallback) {
        ICallback wrappedExitCallback = new ICallback() {
            @Override
            public final void onFinished(int exitCallbackCode, JSONObject data) {
                if (exitCallbackCode == Constants.User.QUIT_GAME) {
                if (ChannelManager.getInstance().isRequestYh()) {
                    StatisticsReporter.getInstance().reportExit();
                }

                exitCallback.onFinished(Constants.User.QUIT_GAME, MyCommon.jsonMsg("退出游戏"));
                } else  if (exitCallbackCode == Constants.User.NO_QUIT_VIEW) {
                try {
                    // Here this is the wrapper callback itself, so the posted dialog reports back
                    // through the same QUIT_GAME handling.
                    new Handler(Looper.getMainLooper()).post(new ExitDialogRunnable(SdkStatusManager.getInstance(), activity, this));
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                }

            }
        };
        if (activity != null && exitCallback != null && this.activity != null) {
            BnLog.i("Exit Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                // Both SdkStatusManager and the channel get the wrapper, so with isRequestYh
                // either one can end the game.
                SdkStatusManager.getInstance().exit(activity, wrappedExitCallback);
            }

            this.channelApi.getIAppStatus().exit(activity, wrappedExitCallback);
        } else {
            BnLog.e("ExitGame Fail : Parameter Can Not Be Empty");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (activity == null) {
            BnLog.e("onCreate Activity Null");
        } else {
            BnLog.i("onCreate Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onCreate(activity);
            }

            this.channelApi.getIAppStatus().onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (activity == null) {
            BnLog.e("onStart Activity Null");
        } else {
            BnLog.i("onStart Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onStart(activity);
            }

            this.channelApi.getIAppStatus().onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activity == null) {
            BnLog.e("onRestart Activity Null");
        } else {
            BnLog.i("onRestart Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onRestart(activity);
            }

            this.channelApi.getIAppStatus().onRestart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (activity == null) {
            BnLog.e("onPause Activity Null");
        } else {
            BnLog.i("onPause Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onPause(activity);
            }

            this.channelApi.getIAppStatus().onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (activity == null) {
            BnLog.e("onResume Activity Null");
        } else {
            BnLog.i("onResume Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onResume(activity);
            }

            this.channelApi.getIAppStatus().onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (activity == null) {
            BnLog.e("onStop Activity Null");
        } else {
            BnLog.i("onStop Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onStop(activity);
            }

            this.channelApi.getIAppStatus().onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activity == null) {
            BnLog.e("onDestroy Activity Null");
        } else {
            BnLog.i("onDestroy Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onDestroy(activity);
            }

            this.channelApi.getIAppStatus().onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (activity == null) {
            BnLog.e("onNewIntent Activity Null");
        } else {
            BnLog.i("onNewIntent Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onNewIntent(activity, intent);
            }

            this.channelApi.getIAppStatus().onNewIntent(activity, intent);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activity == null) {
            BnLog.e("onWindowFocusChanged Activity Null");
        } else {
            BnLog.i("onWindowFocusChanged Start , hasFocus : " + hasFocus);
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onWindowFocusChanged(activity, hasFocus);
            }

            this.channelApi.getIAppStatus().onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            BnLog.e("onActivityResult Activity Null");
        } else {
            BnLog.i("onActivityResult Start , requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            }

            this.channelApi.getIAppStatus().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onUploadGameStart(Activity activity, HashMap<String, Object> uploadInfoMap) {
        if (activity == null) {
            BnLog.e("onUploadGameStart Parameter is empty , info = " + uploadInfoMap);
        } else {
            BnLog.i("onUploadGameStart Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onUploadGameStart(activity, uploadInfoMap);
            }

            this.channelApi.getIAppsYH_Update().onUploadGameStart(activity, uploadInfoMap);
        }
    }

    @Override
    public void onUploadLoginRsp(Activity activity, HashMap<String, Object> uploadInfoMap) {
        if (!this.initialized) {
            BnLog.e("onUploadLoginRsp Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onUploadLoginRsp Fail : UsetID 为 null ");
        } else if (activity == null) {
            BnLog.e("onUploadLoginRsp Parameter is empty , info = ");
        } else {
            BnLog.i("onUploadLoginRsp Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onUploadLoginRsp(activity, uploadInfoMap);
            }

            this.channelApi.getIAppsYH_Update().onUploadLoginRsp(activity, uploadInfoMap);
        }
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onUploadCreateRole Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onUploadCreateRole Fail : UsetID 为 null ");
        } else if (activity != null && userInfo != null) {
            BnLog.i("onUploadCreateRole Start");
            StatisticsManager.getInstance().createRole(activity, userInfo);
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onUploadCreateRole(activity, userInfo);
            }

            this.channelApi.getIAppsUpdate().onUploadCreateRole(activity, userInfo);
        } else {
            BnLog.e("onUploadCreateRole Parameter is empty , userInfo = " + userInfo);
        }
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onLoginRoleInfo Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onLoginRoleInfo Fail : UsetID 为 null ");
        } else if (activity != null && userInfo != null) {
            BnLog.i("onLoginRoleInfo Start");
            StatisticsManager.getInstance().enterServer(userInfo);
            if (ChannelManager.getInstance().getChannelID().equals("17")) {
                RoleEventTracker.getInstance().reportLogin();
            }

            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onLoginRoleInfo(activity, userInfo);
            }

            this.channelApi.getIAppsUpdate().onLoginRoleInfo(activity, userInfo);
        } else {
            BnLog.e("onLoginRoleInfo Parameter is empty , userInfo = " + userInfo);
        }
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onUpdateRoleInfo Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onUpdateRoleInfo Fail : UsetID 为 null ");
        } else if (activity != null && userInfo != null) {
            BnLog.i("onUpdateRoleInfo Start");
            StatisticsManager.getInstance().roleUpdate(activity, userInfo);
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onUpdateRoleInfo(activity, userInfo);
            }

            this.channelApi.getIAppsUpdate().onUpdateRoleInfo(activity, userInfo);
        } else {
            BnLog.e("onUpdateRoleInfo Parameter is empty , userInfo = " + userInfo);
        }
    }

    @Override
    public void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> taskNumMap) {
        if (!this.initialized) {
            BnLog.e("onReportTaskEvent Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onReportTaskEvent Fail : UsetID 为 null ");
        } else {
            if (TextUtils.isEmpty(taskName)) {
                BnLog.d("onReportTaskEvent , taskName is Null");
                taskName = "unknown";
            }

            if (activity != null && taskNumMap != null) {
                BnLog.i("onReportTaskEvent Start");
                if (ChannelManager.getInstance().isRequestYh()) {
                    SdkStatusManager.getInstance().onReportTaskEvent(activity, taskName, taskNumMap);
                }

                this.channelApi.getIAppsUpdate().onReportTaskEvent(activity, taskName, taskNumMap);
            } else {
                BnLog.e("onReportTaskEvent Parameter is empty , userInfo = " + taskNumMap);
            }
        }
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> itemMap, HashMap<String, Object> orderInfo) {
        if (!this.initialized) {
            BnLog.e("onBuyItem Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onBuyItem Fail : UsetID 为 null ");
        } else if (activity != null && itemMap != null && orderInfo != null) {
            BnLog.i("onBuyItem Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onBuyItem(activity, itemMap, orderInfo);
            }

            this.channelApi.getIAppsUpdate().onBuyItem(activity, itemMap, orderInfo);
        } else {
            BnLog.e("onBuyItem Parameter is empty , userInfo = " + itemMap + ", orderInfo = " + orderInfo);
        }
    }

    @Override
    public void onPayFail(Activity activity, HashMap<String, Object> orderInfoMap) {
        if (!this.initialized) {
            BnLog.e("onPayFail Fail : The Game is Not Initialized");
        } else if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onPayFail Fail : UsetID 为 null ");
        } else if (activity != null && orderInfoMap != null) {
            BnLog.i("onPayFail Start");
            if (ChannelManager.getInstance().isRequestYh()) {
                SdkStatusManager.getInstance().onPayFail(activity, orderInfoMap);
            }

            this.channelApi.getIAppsYH_Update().onPayFail(activity, orderInfoMap);
        } else {
            BnLog.e("onPayFail Parameter is empty , orderInfo = " + orderInfoMap);
        }
    }

    @Override
    public void onRequestRunPermission(final Activity activity, final List<String> permissions, final ICallback callback) {
        BnLog.d("onRequestRunPermission Start");

        try {
            boolean isShow = new SharePreDataUtils("user", "bn_").getBoolean(StartProtocolFragment.IS_SHOW);
            if (!isShow) {
                StartProtocolFragment fragment = new StartProtocolFragment();
                fragment.setViewType("start_protocol");
                fragment.disableBackPress(false);

                fragment.setCallBack(new ICallback() {
                    @Override
                    public void onFinished(int resultCode, JSONObject msg) {
                        YH_Common.this.runPermissionFlow(activity, permissions, callback);
                    }
                });
                fragment.show(activity.getFragmentManager(), "start_protocol");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.runPermissionFlow(activity, permissions, callback);
    }

    /**
     * Registers push if enabled, then asks PermissionManager for the permissions. Only
     * PERMISSION_SUCCESS continues; other results never reach callback. The same callback goes to
     * the channel's permission request and is then called directly, so it can get more than one
     * result; the init path copes because a second init call sees initInProgress.
     */
    public final void runPermissionFlow(final Activity activity, final List<String> permissions, final ICallback callback) {
        try {
            if (ChannelManager.getInstance().isPushSdk()) {
                YHPushManager.getInstance().registerPush(activity, new MJPushSdk.PushInitCallback() {
                    public final void onResult(boolean isSuccess) {
                        BnLog.d("push init isSuccess: " + isSuccess);
                    }
                });
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, new ICallback() {
            @Override
            public final void onFinished(int resultCode, JSONObject data) {
                if (resultCode == Constants.Init.PERMISSION_SUCCESS) {
                    // The game-start upload is sent here as well as from InitConfigResultHandler, so
                    // it can run more than once per launch.
                    YH_Common.this.onUploadGameStart(activity, null);

                    try {
                        if (YH_Common.this.channelApi != null && YH_Common.this.channelApi.getIPermission() != null) {
                            YH_Common.this.channelApi.getIPermission().onRequestRunPermission(activity, permissions, callback);
                        } else {
                            BnLog.d("onRequestPermissionsResult Fail , getIPermission is null");
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }

                    callback.onFinished(resultCode, data);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnLog.d("onRequestPermissionsResult Start");
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        try {
            if (this.channelApi != null && this.channelApi.getIPermission() != null) {
                this.channelApi.getIPermission().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                return;
            }

            BnLog.d("onRequestPermissionsResult Fail , getIPermission is null");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }
}
