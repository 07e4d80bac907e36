/*
 * Bridges the game's channel-neutral ChannelAPI calls to the UC game SDK, and turns that SDK's
 * asynchronous events back into ICallback results. init registers one SDKEventReceiver and then
 * starts the SDK. login, logout, buy and exit store their callback in a field and then call the
 * SDK, so the receiver can answer the latest caller once the matching event arrives; exceptions
 * thrown at once go straight to the passed callback. Role reporting shares the roleTime field with
 * onLoginRsp and with the logout and account-switch events. The lifecycle hooks only log once
 * onCreate has detected a duplicate launch.
 */
package prj.iyinghun.platform.sdk.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * Each call overwrites its callback field, so an event always reaches the callback from the most
 * recent call of that kind; an event that arrives before that call finds null and is skipped
 * wherever a null check is present.
 */
public class UC_YingHunSDK extends ChannelAPI {

    /**
     * Activity from init, used as the Toast context by show and by the pay-close event; it stays
     * null until init gets past the game id check.
     */
    private Activity mActivity;
    /**
     * Main-looper handler created in init; the init-success and init-failure events post through
     * it so initCallback runs on the UI thread. It is assigned before the receiver is registered,
     * so those events always find it set.
     */
    private Handler handler;

    private ICallback initCallback;
    private ICallback loginCallback;
    private ICallback logoutCallback;
    private ICallback payCallback;
    private ICallback exitCallback;

    /**
     * -1 means no creation time is known yet. onLoginRsp fills it from the server, and
     * onUploadRoleInfo falls back to the current time; logout and account switch reset it.
     */
    private long roleTime = -1;

    /**
     * Simple class name, put into the "class" field of pay results so the report shows which
     * channel class produced them.
     */
    private String className;

    public UC_YingHunSDK() {
        className = getClass().getSimpleName();
    }

    /**
     * Reads the game id from the channel config. An empty value fails at once with 65 and nothing
     * else is set up; a non-numeric value throws NumberFormatException from parseInt. Otherwise
     * the receiver is registered before initSdk, so success or failure arrives later as event 1 or
     * 2 rather than as a return value.
     */
    @Override
    public void init(Activity activity, int orientationType, boolean isTest, String gameSn, ICallback callback) {
        super.init(activity, orientationType, isTest, gameSn, callback);

        this.initCallback = callback;

        // 初始化渠道管理类
        ChannelManager.getInstance().setPlatform("uc");
        String gameid = ChannelManager.getInstance().getChannelXml(activity, "YHC_GAME_ID");
        if (TextUtils.isEmpty(gameid)) {
            initCallback.onFinished(65, MyCommon.jsonMsg("渠道配置文件缺失"));
            return;
        }
        int nGameId = Integer.parseInt(gameid);
        handler = new Handler(Looper.getMainLooper());
        mActivity = activity;


        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);


        ParamInfo paramInfo = new ParamInfo();
        paramInfo.setGameId(nGameId);
        // Only orientation type 6 selects landscape; every other value, including unknown ones,
        // falls back to portrait.
        if (6 == orientationType) {
            paramInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            paramInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", paramInfo);

        // Only the missing-activity exception is caught here, and it is reported with the same 65
        // code as the asynchronous init failure.
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            BnLog.d("Platform Init Fail , Activity Null");
            initCallback.onFinished(65, MyCommon.jsonMsg("Activity 为空"));
        }
    }

    /**
     * Clears the real-name update flag before each attempt, then starts the SDK login. The outcome
     * arrives as event 4 or 5, while a missing activity or an uninitialised SDK is answered
     * synchronously with code 1.
     */
    @Override
    public void login(Activity activity, ICallback callback) {
        super.login(activity, callback);
        this.loginCallback = callback;

        UserInfo.getInstance().setUpdateRealName(false);

        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            BnLog.d("Platform Login Fail , Activity Null");
            callback.onFinished(1, MyCommon.jsonMsg("Activity 为空"));
            e.printStackTrace();
        } catch (AliNotInitException e) {
            BnLog.d("Platform Login Fail , SDK No Init");
            callback.onFinished(1, MyCommon.jsonMsg("SDK未初始化"));
            e.printStackTrace();
        }

    }

    /**
     * SDK登录成功后回调游戏
     */
    public void onLoginSuccess(String sid, String userName) {

        // The login event carries only a sid, so the receiver passes an empty userName and "uid"
        // is an empty string. This relies on login having set loginCallback. The session id is
        // stored before the callback, so the game can already read it from UserInfo inside
        // onFinished.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", sid);
            jsonObject.put("uid", userName);
            jsonObject.put("msg", "登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BnLog.d("Platform Login Success");
        UserInfo.getInstance().setSessionID(sid);
        loginCallback.onFinished(0, jsonObject);
    }


    /**
     * The result comes back as event 13 or 14. Immediate failures report 22, the same code as the
     * asynchronous logout failure.
     */
    @Override
    public void logout(Activity activity, ICallback callback) {
        super.logout(activity, callback);
        this.logoutCallback = callback;

        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            BnLog.d("Platform logout Fail , Activity Null");
            callback.onFinished(22, MyCommon.jsonMsg("Activity 为空"));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            BnLog.d("Platform logout Fail , SDK No Init");
            callback.onFinished(22, MyCommon.jsonMsg("SDK未初始化"));
        }
    }

    /**
     * Expects "amount", "yh_order_id", "yh_notify_url" and "sign" in dicInfo; a missing key throws
     * NullPointerException from toString before any callback runs. The amount is truncated to an
     * int, divided by 100, and written without a decimal part when the result is whole.
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> dicInfo, ICallback callback) {
        super.buy(activity, dicInfo, callback);
        this.payCallback = callback;

        // Example: "650" gives price 650, yuan 6.5 and wholeYuan 6, so amount is "6.5". "600"
        // gives 6 == 6.0, so amount is "6". "650.9" is first truncated to 650.
        int price = (new Double(dicInfo.get("amount").toString())).intValue();
        double yuan = price / 100.0;
        int wholeYuan = price / 100;
        String amount = (wholeYuan == yuan) ? String.valueOf(wholeYuan) : String.valueOf(yuan);
        String orderSn = dicInfo.get("yh_order_id").toString();
        String userName = UserInfo.getInstance().getcUid();
        String notifyUrl = dicInfo.get("yh_notify_url").toString();


        HashMap<String, Object> mPayParam = new HashMap<String, Object>();
        mPayParam.put("cpOrderId", orderSn);//游戏厂商的订单id
        mPayParam.put("accountId", userName);
        mPayParam.put("amount", amount);
        mPayParam.put("notifyUrl", notifyUrl);
        mPayParam.put("callbackInfo", "");
        mPayParam.put("signType", "MD5");
        String sign = dicInfo.get("sign").toString();

        // An empty sign or the literal "false" means the order was not created on the server.
        // Payment stops before the SDK is touched, with a toast, outer code 33 and inner code
        // -100.
        if (TextUtils.isEmpty(sign) || sign.equals("false")) {
            BnLog.d("Platform Buy Fail , Channel Server Orders Failed");
            show("创建订单失败");
            payCallback.onFinished(33, jsonData("创建订单失败", orderSn, -100, className +",buy()"));
            return;
        }

        // The SDK receives the four order fields, an empty callbackInfo, signType MD5 and the
        // server sign. No event handled below reports payment success: event 7 only logs and event
        // 8 reports a closed pay screen.
        SDKParams sdkParams = new SDKParams();
        sdkParams.putAll(mPayParam);
        sdkParams.put("sign", sign);
        BnLog.d("sdkParams:" + sdkParams.toString());
        // Each synchronous failure uses outer code 33 with its own inner code: -10 for an
        // uninitialised SDK, -20 for bad parameters and -30 for a missing activity.
        try {
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (AliNotInitException e) {
            BnLog.d("Platform Buy Fail , SDK No Init");
            payCallback.onFinished(33, jsonData("SDK未初始化", orderSn, -10, className + "buy()"));
        } catch (IllegalArgumentException e) {
            BnLog.d("Platform Buy Fail , Parameter Error");
            payCallback.onFinished(33, jsonData("参数错误", orderSn, -20, className + "buy()"));
        } catch (AliLackActivityException e) {
            BnLog.d("Platform Buy Fail , Activity Null");
            payCallback.onFinished(33, jsonData("Activity为空", orderSn, -30, className + "buy()"));
        }
    }


    /**
     * Copies "sdkData.role_time" from the login server reply into roleTime, so later role uploads
     * report the server's creation time. If sdkData lacks role_time, roleTime keeps its old value,
     * and malformed JSON is only logged. optLong returns 0 for a non-numeric value, and 0 then
     * counts as a known time because it is not negative.
     */
    @Override
    public void onLoginRsp(String dicInfo, ICallback callback) {
        super.onLoginRsp(dicInfo, callback);

        try {
            JSONObject jsonObject = new JSONObject(dicInfo);
            if (jsonObject.has("sdkData")) {
                JSONObject jsonData = jsonObject.optJSONObject("sdkData");
                if (jsonData.has("role_time")) {
                    roleTime = jsonData.optLong("role_time");
                    BnLog.i("Platform onLoginRsp , RoleTime : " + roleTime);
                }
            } else {
                BnLog.i("Platform onLoginRsp , SdkData Does Not Exist");
            }

        } catch (Exception e) {
            e.printStackTrace();
            BnLog.i("Platform onLoginRsp , RoleTime Fail");
        }
    }

    /**
     * Role creation, role login and role update are all routed to onUploadRoleInfo, so the UC SDK
     * receives the same fields in each case.
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> dicInfo) {
        super.onUploadCreateRole(activity, dicInfo);

        BnLog.d("Platform onUploadCreateRole");
        onUploadRoleInfo(activity, dicInfo);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> dicInfo) {
        super.onLoginRoleInfo(activity, dicInfo);

        BnLog.d("Platform onLoginRoleInfo");
        onUploadRoleInfo(activity, dicInfo);
    }


    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> dicInfo) {
        super.onUpdateRoleInfo(activity, dicInfo);

        BnLog.d("Platform onUpdateRoleInfo");
        onUploadRoleInfo(activity, dicInfo);
    }


    /**
     * Needs the keys rid, rn, rl, rctime, sid and sn. A missing key throws NullPointerException,
     * and a non-numeric rl or rctime throws NumberFormatException; either happens before
     * submitRoleData is scheduled.
     */
    public void onUploadRoleInfo(Activity activity, HashMap<String, Object> dicInfo) {
        BnLog.d("Platform onUpdateRole");
        final Activity gameActivity = activity;

        //必传的数据
        String roleId = dicInfo.get("rid").toString();       // 角色ID
        String roleName = dicInfo.get("rn").toString();     // 角色名
        long roleLevel = Long.valueOf(dicInfo.get("rl").toString());      // 角色等级
        // 游戏传入的创建时间只做解析，上报使用 roleTime
        Long.valueOf(dicInfo.get("rctime").toString()).longValue();
        String zoneId = dicInfo.get("sid").toString();    // 区ID
        String zoneName = dicInfo.get("sn").toString();   // 区名

        //创建角色时间
        if(roleTime < 0){
            roleTime = System.currentTimeMillis() / 1000;
        }
        BnLog.i("Platform UploadRole RoleTime : " + roleTime);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId); // 角色ID
        sdkParams.put("roleName", roleName);     // 角色名
        sdkParams.put("roleLevel", roleLevel);      // 角色等级
        sdkParams.put("roleCTime", roleTime);    // 创建角色时间
        sdkParams.put("zoneId", zoneId); // 区ID
        sdkParams.put("zoneName", zoneName);

        // This Handler is bound to the calling thread's looper, so the caller must be on a looper
        // thread or the constructor throws, and submitRoleData runs later on that thread. Every
        // exception is printed and swallowed, so the game gets no report of a failed upload.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                try {
                    UCGameSdk.defaultSdk().submitRoleData(gameActivity, sdkParams);

                } catch (IllegalArgumentException e) {// 参数非法
                    e.printStackTrace();
                } catch (AliNotInitException e) {// 未初始化
                    e.printStackTrace();
                } catch (AliLackActivityException e) {// Activity 为空
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


    }


    /**
     * The exit dialog's result arrives through the receiver. Only a missing activity or an
     * uninitialised SDK is answered here, with code 28.
     */
    @Override
    public void exit(Activity activity, ICallback callback) {
        super.exit(activity, callback);
        this.exitCallback = callback;
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            callback.onFinished(28, MyCommon.jsonMsg("Activity 为空"));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            callback.onFinished(28, MyCommon.jsonMsg("SDK未初始化"));
        }
    }


    /**
     * Posts the toast through a Handler on the calling thread's looper, using mActivity from init.
     */
    public void show(final String str) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
            }
        });

    }


    SDKEventReceiver receiver = new SDKEventReceiver() {

        // Sets the shared init status to true before notifying, so code that reads YH_Common
        // inside the callback already sees it. Only this success path sets the flag.
        @Subscribe(event = 1)
        // 初始化成功
        private void onInitSucc() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BnLog.d("Platform Init Success");
                    YH_Common.getInstance().setInitStatus(true);
                    if (initCallback != null) {
                        initCallback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
                    }
                }
            });

        }

        // statusCode is ignored; the game only gets code 65, the same as the synchronous failures
        // in init.
        @Subscribe(event = 2)
        // 初始化失败
        private void onInitFailed(String statusCode) {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    BnLog.d("Platform Init Fail");
                    if (initCallback != null) {
                        initCallback.onFinished(65, MyCommon.jsonMsg("初始化失败"));
                    }

                }
            });

        }

        // Delegates to onLoginSuccess with an empty user name; the matching failure event below
        // reports code 1 to loginCallback.
        @Subscribe(event = 4)
        // 登录成功
        private void onLoginSucc(String sid) {
            onLoginSuccess(sid, "");
        }

        @Subscribe(event = 5)
        // 登录失败
        private void onLoginFailed(String statusCode) {
            BnLog.d("Platform Login Fail");
            if (loginCallback != null) {
                loginCallback.onFinished(1, MyCommon.jsonMsg("登录失败"));
            }
        }

        // Clears the user and resets roleTime to -1, so the next account's role uploads fall back
        // to a fresh time unless onLoginRsp supplies one.
        @Subscribe(event = 13)
        // 平台注销成功
        private void onLogoutSucc() {
            BnLog.d("Platform Logout Success");
            UserInfo.getInstance().Logout();
            roleTime = -1;
            if (logoutCallback != null) {
                logoutCallback.onFinished(21, MyCommon.jsonMsg("注销成功"));
            }
        }

        @Subscribe(event = 14)
        // 平台注销失败
        private void onLogoutFailed() {
            BnLog.d("Platform Logout Fail");
            if (logoutCallback != null) {
                logoutCallback.onFinished(22, MyCommon.jsonMsg("注销失败"));
            }
        }

        // Logs the order details only and fires no callback, so a buy call that neither closes nor
        // fails leaves payCallback unanswered.
        @Subscribe(event = 7)
        //订单创建通知，不具备支付成功的判断作用
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            //此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                BnLog.i("此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为 : callback orderInfo = " + sb);
                BnLog.d("Platform Buy CreateOrder Success");
            }
        }

        // Closing the pay screen reports 34 as both the outer and the inner code. It passes the
        // SDK's order id rather than the yh_order_id given to buy.
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                BnLog.i("支付界面关闭: callback orderInfo = " + sb);
                BnLog.d("Platform Buy Cancel");
                MyCommon.showText(mActivity, "支付已关闭, 结果以游戏币到账为准");
                if (payCallback != null) {
                    payCallback.onFinished(34, jsonData("支付界面关闭", orderInfo.getOrderId(), 34, className + ",buy()"));
                }
            }

        }

        // statusCode is ignored; the user confirming exit is the only path that reports code 27.
        @Subscribe(event = 15)
        //用户选择退出游戏
        private void onExit(String statusCode) {
            BnLog.d("Platform Exit Game");
            if (exitCallback != null) {
                exitCallback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
            }
        }
        // Handled like a logout: the user is cleared and roleTime reset, but loginCallback, not
        // logoutCallback, receives code 6. The game must therefore watch the login callback to
        // learn of an account switch.
        @Subscribe(event = 23)
        //切换账号请求
        private void onAccountSwitchRequest(String statusCode) {
            BnLog.d("Platform switch account start");
            UserInfo.getInstance().Logout();
            roleTime = -1;
            if (loginCallback != null) {
                loginCallback.onFinished(6, MyCommon.jsonMsg("注销成功"));
            }
        }

        // Cancelling exit reports nothing; exitCallback hears 27 here, or 28 when exit cannot start.
        @Subscribe(event = 16)
        //用户取消退出游戏
        private void onExitCanceled(String data) {
        }


    };
    ///////////////////////////////// activity生命周期
    // 带 FLAG_ACTIVITY_BROUGHT_TO_FRONT 重复创建时置位，之后的生命周期回调只打日志
    public boolean mRepeatCreate = false;

    /**
     * A launch intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this activity at once and sets
     * mRepeatCreate. super.onCreate has already run, so only this class's own handling is cut
     * short. Each override below calls super first and then, with the flag set, just logs.
     */
    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        BnLog.d("Platform onCreate Start");

        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            BnLog.i("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return;
        }
    }

    @Override
    public void onStart(final Activity activity) {
        super.onStart(activity);

        if (mRepeatCreate) {
            BnLog.i("onStart is repeat activity!");
            return;
        }
    }

    @Override
    public void onRestart(final Activity activity) {
        super.onRestart(activity);
        if (mRepeatCreate) {
            BnLog.i("onRestart is repeat activity!");
            return;
        }
    }

    @Override
    public void onStop(final Activity activity) {
        super.onStop(activity);
        if (mRepeatCreate) {
            BnLog.i("onStop is repeat activity!");
            return;
        }
    }

    /**
     * This overload makes no super call; with the flag set it only logs.
     */
    public void onNewIntent(final Activity activity) {

        if (mRepeatCreate) {
            BnLog.i("onNewIntent is repeat activity!");
            return;
        }
    }

    @Override
    public void onNewIntent(final Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);

        if (mRepeatCreate) {
            BnLog.i("onNewIntent is repeat activity!");
            return;
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        if (mRepeatCreate) {
            BnLog.i("onActivityResult is repeat activity!");
            return;
        }
    }

    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);

        if (mRepeatCreate) {
            BnLog.i("onResume is repeat activity!");
            return;
        }

    }

    @Override
    public void onPause(final Activity activity) {
        super.onPause(activity);
        if (mRepeatCreate) {
            BnLog.i("onPause is repeat activity!");
            return;
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        super.onDestroy(activity);

        if (mRepeatCreate) {
            BnLog.i("onDestroy is repeat activity!");
            return;
        }

    }


    /**
     * 记录渠道启动信息
     * @param intent 启动的 Intent
     */
    private static String pullupInfo = null;
    /**
     * Prefers the intent's data URI string and falls back to the "data" extra when that is empty;
     * a null intent leaves the previous value untouched. The field is static, so the value is
     * shared by all instances.
     */
    public static void setPullupInfo(Intent intent){
        if(intent == null)
        {
            return;
        }
        pullupInfo = intent.getDataString();
        if(TextUtils.isEmpty(pullupInfo))
        {
            pullupInfo = intent.getStringExtra("data");
        }
        BnLog.i("UC PullupInfo : " + pullupInfo);
    }


    /**
     * Builds the pay-result payload from msg, yh_order_id, an inner code and the reporting class.
     * An exception from put is printed, and the partly filled object is still returned, so callers
     * always get a non-null object.
     */
    private JSONObject jsonData(String msg, String orderId, int code, String cls) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("msg", msg);
            jo.put("yh_order_id", orderId);
            jo.put("code", code);
            jo.put("class", cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }
}
