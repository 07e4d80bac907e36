/*
 * Singleton holding channel settings and device details. init reads the channel and SDK config
 * JSON through SdkInfo. The getters answer from that JSON, from SdkInfo, from Manifest meta-data
 * or from the system, and the setters store state that other SDK code fills in while running. init
 * must run before any getter that reads the stored application context.
 */
package prj.iyinghun.platform.sdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.nativecrashcatching.utils.DevicesUtils;
import com.jaltano.sdk.network_sdk.common.ApkInfo;
import com.jaltano.sdk.utils_sdk.device.HwDeviceInfoModel;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;

import org.json.JSONObject;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.BuildConfig;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.params.YH_Params;

/**
 * 渠道配置：Manifest meta-data（YH_GAME_ID 等）、yhsdk/config/ 下的渠道配置与 SDK 配置，
 * 以及运行中由渠道或服务器设置的状态（平台名、切换渠道、按钮显示、角色信息）。
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Application context stored by init. Before init, getApkPackageName throws
     * NullPointerException, while getGameVersion, getAndroidID and getIMEI catch the failure and
     * return "".
     */
    private Context context;
    // channel_config.json
    private JSONObject channelInfo = new JSONObject();
    // yh_sdk_config.json
    private JSONObject sdkConfig = new JSONObject();
    private String platform = "";
    private String oldChannelID = "";
    private String orientation = "";
    /**
     * switchChannel and the two button flags stay false until the channel or the server sets them.
     */
    private boolean switchChannel = false;
    private boolean showGameSpiritButton = false;
    private boolean showSvipButton = false;
    /**
     * Null until setLoginRspExtra is called; getPlatformData treats null and an empty map the same
     * way.
     */
    private HashMap<String, Object> loginRspExtra;
    // 角色信息 rid/rn/sid...，角色上报时填入
    private HashMap<String, Object> role_info = new HashMap<String, Object>();

    /**
     * 读取 assets 下的渠道配置和 SDK 配置，可重复调用
     */
    public void init(Context context) {
        // getApplicationContext keeps this long-lived singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
        BnLog.init(this.context);
        // readJson never returns null. An empty or malformed config becomes an empty object, so
        // every flag read from it is false; for example, isPurePlatform is false and isRequestYh
        // is true.
        channelInfo = readJson(SdkInfo.getInstance().getConfig());
        sdkConfig = readJson(SdkInfo.getInstance().getSDKConfig());
        BnLog.d("ChannelManager init, channelInfo : " + channelInfo + " , sdkConfig : " + sdkConfig);
    }

    private static JSONObject readJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return new JSONObject();
    }

    public String getGameID() {
        return SdkInfo.getInstance().getGameID();
    }

    public String getChannelID() {
        return SdkInfo.getInstance().getChannelId();
    }

    public String getAppID() {
        return SdkInfo.getInstance().getAppID();
    }

    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    public String getJHChannel() {
        return SdkInfo.getInstance().getJHChannel();
    }

    /**
     * 广点通包上报的君海渠道，非广点通包为空
     */
    public String getJHChannelGdt() {
        // isGdtSdk ignores its context argument and answers from SdkInfo.
        return isGdtSdk(context) ? getJHChannel() : "";
    }

    public boolean isGdtSdk(Context context) {
        return SdkInfo.getInstance().getIsGdtSdk();
    }

    /**
     * Manifest meta-data，去掉 "YH_" 前缀，没有时为 ""
     */
    public String getChannelXml(Context context, String key) {
        return ApkInfo.getChannelXml(context, key);
    }

    public JSONObject getChannelInfo() {
        return channelInfo;
    }

    public boolean isPurePlatform() {
        // A missing key reads as false.
        return sdkConfig.optBoolean(YH_Params.SDKConfig.IS_PURE_BN);
    }

    public boolean isRequestYh() {
        return !isPurePlatform();
    }

    public boolean isChannelB() {
        return sdkConfig.optBoolean(YH_Params.SDKConfig.IS_CHANNEL_B);
    }

    public boolean isFxGame() {
        return sdkConfig.optBoolean(YH_Params.SDKConfig.IS_FX_GAME);
    }

    public boolean isPushSdk() {
        // Only the exact string "true" turns the flag on; any other value, or no value, leaves it
        // off.
        return "true".equals(getChannelXml(context, "IS_PUSH_SDK"));
    }

    public boolean isBuyActivity() {
        return "true".equals(getChannelXml(context, "IS_BUY_ACTIVITY"));
    }

    public String getGameVersion() {
        try {
            // The version code is returned as decimal text, so 12 becomes "12"; if the lookup
            // fails, "" is returned.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    public String getMySDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getApkPackageName() {
        return context.getPackageName();
    }

    public String getAndroidID() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings can return null, which is turned into "" so callers never get null.
            return id == null ? "" : id;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    /**
     * 与 getAndroidID 相同：兑换请求发送它，回包按 getAndroidID 校验
     */
    public String getLAndroidID() {
        return getAndroidID();
    }

    public String getDeviceId() {
        // The device id comes from the device-info model keyed by the game id, so it depends on
        // SdkInfo's game id.
        return HwDeviceInfoModel.getInstance(getGameID()).getDeviceID();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            // getDeviceId throws SecurityException without the phone-state permission; that case
            // and a null id both give "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    public String getDeviceName() {
        return DevicesUtils.getInstance(context).getDeviceName();
    }

    /**
     * 广告标识（MSA AAID）
     */
    public String getADID() {
        return MiitUtils.getInstance().getAaid();
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        // Null is stored as "", so getPlatform never returns null.
        this.platform = platform == null ? "" : platform;
    }

    /**
     * 游戏在 onLoginRsp 传入的扩展参数（JSON），没有时为 ""
     */
    public String getPlatformData() {
        // Example: an extra map {"k":1} becomes the JSON text {"k":1}, and a null or empty map
        // gives "".
        return loginRspExtra == null || loginRspExtra.isEmpty() ? "" : new JSONObject(loginRspExtra).toString();
    }

    public void setLoginRspExtra(HashMap<String, Object> loginRspExtra) {
        // The map reference itself is kept, so later changes the caller makes to the map show up
        // in getPlatformData.
        this.loginRspExtra = loginRspExtra;
    }

    public HashMap<String, Object> getRole_info() {
        // Returns the live map, and callers fill role details into it directly.
        return role_info;
    }

    public void setOldChannelID(String oldChannelID) {
        this.oldChannelID = oldChannelID;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public boolean getSwitchChannel() {
        return switchChannel;
    }

    public void setSwitchChannel(boolean switchChannel) {
        this.switchChannel = switchChannel;
    }

    public boolean isShowGameSpiritButton() {
        return showGameSpiritButton;
    }

    public void setShowGameSpiritButton(boolean showGameSpiritButton) {
        this.showGameSpiritButton = showGameSpiritButton;
    }

    public boolean isShowSvipButton() {
        return showSvipButton;
    }

    public void setShowSvipButton(boolean showSvipButton) {
        this.showSvipButton = showSvipButton;
    }
}
