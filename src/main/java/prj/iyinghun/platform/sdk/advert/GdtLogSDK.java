/*
 * Reports user actions to the GDT action SDK: app start, registration, login, role creation,
 * level-up and purchase. init first reads two channel switches and the GDT credentials. Every
 * reporting method except setUid returns silently until init has succeeded, and setUid only logs.
 * When IS_LIMIT_REG_UPLOAD_BUY is "true", reporting narrows to new users: registration is sent at
 * most while the stored sign-up flag is false, purchases only on the day of the first game start,
 * and resume START_APP only on the following day. IS_LIMIT_GDT_BUY_NUM separately caps reported
 * purchases with a count kept by GdtManager. Failures are logged and sent through UploadCrash
 * rather than thrown.
 */
package prj.iyinghun.platform.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.TimeUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.advert.manager.GdtManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.data.GameTimeStore;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public class GdtLogSDK {

    private static final GdtLogSDK instance = new GdtLogSDK();
    private final String TAG = "[GdtLogSDK] ";
    private Context context;
    /**
     * Turns true only after GDTAction.init returns with both credentials present, and nothing here
     * resets it.
     */
    private boolean isInit = false;
    /**
     * Only the exact string "true" enables either limit. An empty, missing or differently written
     * value leaves reporting unrestricted.
     */
    private String isLimitGdtBuyNum = "";       // 是否限制广点通支付上报功能
    private String isLimitRegUploadBuy = "";    // 是否限制新增上报支付或注册
    

    public static GdtLogSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            // The switches are read before the credential check, so they are updated even when
            // init then gives up.
            isLimitGdtBuyNum = ChannelManager.getInstance().getChannelXml(context, "IS_LIMIT_GDT_BUY_NUM");    // GDT配置 ， 是否按量限制支付上报功能
            isLimitRegUploadBuy = ChannelManager.getInstance().getChannelXml(context, "IS_LIMIT_REG_UPLOAD_BUY");    // GDT配置 ，是否限制上报新用户支付与注册
            String userActionSetId = GdtManager.getInstance().getConfig(context, "UserActionSetID");
            String appSecretKey = GdtManager.getInstance().getConfig(context, "AppSecretKey");
            String channelId = ChannelManager.getInstance().getJHChannel();
            // 密钥不写入日志，只标明是否已配置
            BnLog.i(TAG + "UserActionSetID : " + userActionSetId + " , AppSecretKey : " + (TextUtils.isEmpty(appSecretKey) ? "" : "******") + " , ChannelID : "+channelId);
            // Missing credentials stop init before context and isInit are set, which turns every
            // later report into a no-op.
            if (TextUtils.isEmpty(userActionSetId) || TextUtils.isEmpty(appSecretKey)) {
                UploadCrash.getInstance().uploadErrInfo("广点通-初始化失败", "广点通SDK参数缺失");
                return;
            }
            // The GDT SDK is initialised with the application context, not the context argument.
            GDTAction.init(YH_Application.context, userActionSetId, appSecretKey, channelId);
            this.context = context;
            isInit = true;
            BnLog.i(TAG + "Init Success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("广点通-初始化失败", e);
        }
    }

    public void setUid(String uid) {
        if (!isInit) {
            BnLog.d(TAG + "setUid Fail , no init");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            BnLog.d(TAG + "setUid Fail , uid is null");
            return;
        }
        GDTAction.setUserUniqueId(uid);
        BnLog.d(TAG + "setUid Success");
    }

    // 上报注册
    public void signUp(boolean  isRepeat) {
        if (!isInit) {
            return;
        }
        try {
            // The branches below treat false as a user whose registration has not been reported
            // yet.
            boolean isSignUp = GdtManager.getInstance().getActivationInfo(YH_Common.getInstance().getActivity(), "isUploadSignUp");
            // isRepeat : 是否重复注册
            if (isRepeat && !"true".equals(isLimitRegUploadBuy)) {    // 针对设置了不限制的广告渠道上报  重复注册提交到GDT
                GDTAction.logAction("REGISTER");
                BnLog.i(TAG + "SignUp Success , isRepeat : " + true);
            } else {
                if (!isSignUp) {    // 尚未上报过注册的新用户
                    if ("true".equals(isLimitRegUploadBuy)) {   // 如果注册start_app 没有上报功能此时需要在注册上报  START_APP
                        GDTAction.logAction("START_APP");
                        BnLog.i(TAG + "START_APP Report Success , Type : " + "isLimitRegUploadBuy = " + isLimitRegUploadBuy);
                    }
                    GDTAction.logAction("REGISTER");
                    BnLog.i(TAG + "SignUp Success");
                } else {
                    // This early return only skips the second log line, because nothing is
                    // reported on this path anyway.
                    if ("true".equals(isLimitRegUploadBuy)) {
                        BnLog.i(TAG + "SignUp Fail , No New User , Type : isLimitRegUploadBuy = " + isLimitRegUploadBuy);
                        return;
                    }
                    BnLog.i(TAG + "SignUp Fail , No New User");
                }
            }
        } catch(Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("广点通-上报注册失败", e);
        }
    }

    public void login() {
        if (!isInit) {
            return;
        }
        // Sent whenever init succeeded, with a fixed method name "default" and success true.
        ActionUtils.onLogin("default", true);
        BnLog.i(TAG + "upload login Success");
    }

    /**
     * 游戏角色创建事件上报
     *
     * @param map 角色参数
     *            rn:角色名
     */
    public void createRole(HashMap<String, Object> map) {
        if (!isInit) {
            return;
        }
        try {
            // Without an "rn" key nothing is sent and nothing is logged. A null value under "rn"
            // throws here and is handled as a failed report.
            if (map != null && map.containsKey("rn")) {
                ActionUtils.onCreateRole(map.get("rn").toString());
                BnLog.i(TAG + "upload createRole Success");
            }
        } catch (Throwable e) {
            BnLog.catchLog(TAG + "upload createRole Fail , " + e.getMessage(), e);
            UploadCrash.getInstance().uploadErrInfo("广点通-上报创建角色失败", e);
        }
    }

    /**
     * 角色等级达成上报
     * @param map
     */
    public void roleUpdate(HashMap<String, Object> map) {
        if (!isInit) {
            return;
        }
        try {
            if (map != null && map.containsKey("rl")) {
                // The level must parse as a plain integer. A value such as "12a" throws
                // NumberFormatException, which is logged and uploaded as a failure.
                ActionUtils.onUpdateLevel(Integer.parseInt(map.get("rl").toString()));
                BnLog.i(TAG + "upload roleUpdate Success");
            }
        } catch (Throwable e) {
            BnLog.catchLog(TAG + "upload roleUpdate Fail , " + e.getMessage(), e);
            UploadCrash.getInstance().uploadErrInfo("广点通-上报角色升级失败", e);
        }
    }

    /**
     * 支付上报
     * @param isBuySuccess 是否支付成功
     * @param amount 支付金额
     */
    public void buy (boolean isBuySuccess, int amount) {

        if (!isInit) {
            return;
        }
        // 开启限制时，只有首次开游戏在当天的用户才上报支付
        if ("true".equals(isLimitRegUploadBuy) && !TimeUtil.isToday(TimeUtil.formatTime(Long.parseLong(GameTimeStore.getInstance().getStartGameTime()) * 1000))) { //是否当天游戏时间
                BnLog.i(TAG+ "buy isSuccess : " + isBuySuccess + " , " + "isLimitRegUploadBuy : " + this.isLimitRegUploadBuy + " , " +"isToday = false");
                return;
        }
        // 设置了支付数量上报开关后将指定支付次数上报到GDT
        if ("true".equals(isLimitGdtBuyNum)) {      // 广点通支付次数限制开关
            int limitBuyNum = GdtManager.getInstance().getLimitBuyNum(); // 广点通支付数量限制次数
            BnLog.i(TAG+ "buy isSuccess : " + isBuySuccess + " , " + "isLimitGdtBuyNum : "+ this.isLimitGdtBuyNum + " , " + "Limit Num : "+ limitBuyNum);
            // Once the saved count reaches the limit, later purchases stop being reported. The
            // count only grows through saveGdtBuyNum below.
            if(GdtManager.getInstance().isArrivalsBuyNum(limitBuyNum)) { // 达到支付上报次数
                return;
            }
        }

        // Failed purchases are neither reported nor counted toward the cap.
        if (!isBuySuccess) {
            BnLog.i(TAG + "buy Fail , Not reported");
            return;
        }

        try {
            // The payload carries the amount exactly as passed and the device name from
            // ChannelManager. The count is saved only after logAction returns normally, so a
            // report that throws does not use up the cap.
            JSONObject object = new JSONObject();
            object.put("value", amount);
            object.put("name", ChannelManager.getInstance().getDeviceName());
            GDTAction.logAction("PURCHASE", object);
            GdtManager.getInstance().saveGdtBuyNum();   // 存储广点通支付次数 针对主流程 , 此处不区分支付类型 。
            BnLog.i(TAG + "buy Success , Request Success !");
        } catch (Throwable e) {
            BnLog.catchLog(TAG + "buy Fail , Msg : " + e.getMessage(), e);
            UploadCrash.getInstance().uploadErrInfo("广点通-上报支付失败", e);
        }
    }

    /**
     * START_APP上报
     * 首日激活次日活跃用户 START_APP上报
     * @param  activity
     */
    public void onResume(Activity activity) {
        if (!isInit) {
            return;
        }
        try {
            // With the switch on, START_APP goes out only when the first start was yesterday and
            // the stored "isUploadSecondDay" flag is false, and it is sent with an empty JSON
            // object. Otherwise nothing is sent, apart from the logs.
            if("true".equals(isLimitRegUploadBuy)) {   // 开启限制时只上报次日的 START_APP
                BnLog.i(TAG + "onResume START_APP Report Fail , Type : isLimitRegUploadBuy = " + isLimitRegUploadBuy);
               String startTime = GameTimeStore.getInstance().getStartGameTime();    // 首次开游戏时间
                if (TimeUtil.isYesterday(startTime , true)) {  //是否是次日
                    boolean isGdtActivation = GdtManager.getInstance().getActivationInfo(activity, "isUploadSecondDay");
                    if (!isGdtActivation) {
                        GDTAction.logAction("START_APP" , new JSONObject());
                        BnLog.i(TAG + "onResume START_APP SecondDay Report Success");
                    }
                } else {
                    BnLog.i(TAG + "onResume START_APP SecondDay Fail , isYesterday = false , Time : " + startTime);
                }
            }else{
                // With the switch off, START_APP is sent on every resume. It carries an empty JSON
                // object on the day after the first start and no payload on other days.
                if (TimeUtil.isYesterday(GameTimeStore.getInstance().getStartGameTime() , true)) { //是否是次日
                    GDTAction.logAction("START_APP" , new JSONObject());
                    BnLog.i(TAG + "onResume START_APP SecondDay Success");
                }else {
                    GDTAction.logAction("START_APP");
                    BnLog.i(TAG + "onResume START_APP Success");
                }
            }
        } catch(Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("广点通-上报START_APP失败", e);
        }
    }
}
