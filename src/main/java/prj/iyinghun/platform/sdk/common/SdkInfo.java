/*
 * Gives one shared instance access to app settings read from manifest meta-data through
 * ManifestUtils, channel values read through ManifestUtils.getChannelXml, and JSON config files
 * read from assets. The ID getters keep each value in a static field after the first successful
 * read and return it on later calls. Any Throwable is logged and turns into an empty string.
 * Channel flags are read again on every call, and the screen orientation is a plain static value
 * that callers set and read.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.data.AssetsUtils;
import com.jaltano.sdk.utils_sdk.data.ManifestUtils;

public class SdkInfo {

    public static final String SDK_TYPE = "sdk_type";
    public static final String SDK_VERSION = "sdk_version";
    public static final String MY_SDK_VERSION = "my_sdk_version";

    /**
     * Created eagerly. All cached IDs and the orientation are static, so every caller sees the
     * same values whether or not it goes through this instance.
     */
    private static SdkInfo instance = new SdkInfo();
    private static String gameID;
    private static String appID;
    private static String channelID;
    private static String paySign;
    private static String signKey;
    private static String bn_app_key;
    private static String bn_app_id;
    private static String jh_channel;
    private static final String XML_YH_GAME_ID = "YH_GAME_ID";
    private static final String XML_YH_APP_ID = "YH_APP_ID";
    private static final String XML_YH_CHANNEL_ID = "YH_CHANNEL_ID";
    private static final String XML_YH_PAY_SIGN = "YH_PAY_SIGN";
    private static final String XML_YH_SIGN_KEY = "YH_SIGN_KEY";
    private static final String XML_BN_APP_KEY = "BN_APPKEY";
    private static final String XML_BN_APP_ID = "BN_APPID";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";
    private static final String XML_YH_DEBUG = "BN_DEBUG";
    
    /**
     * Keeps the last value parsed by getIsGdtSdk. If a later read comes back empty, the earlier
     * value, false at start, is returned unchanged.
     */
    private boolean IS_GDT_SDK = false;
    
    private SdkInfo() {

    }

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getGameID() {
        try {
            // The cache test is isEmpty, so an empty result is never treated as cached and the
            // meta-data lookup repeats on each call until a non-empty value appears. The getters
            // down to getSignKey follow the same pattern.
            if (!TextUtils.isEmpty(gameID)) {
                return gameID;
            }
            gameID = ManifestUtils.getMetaData(XML_YH_GAME_ID);
            return gameID;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML game_id, Throwable. " + e.getMessage(), e);
        }

        return "";
    }

    public String getAppID() {
        try {
            if (!TextUtils.isEmpty(appID)) {
                return appID;
            }
            appID = ManifestUtils.getMetaData(XML_YH_APP_ID);
            return appID;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML app_id, Throwable. " + e.getMessage(), e);
        }

        return "";
    }

    public String getChannelId() {
        try {
            if (!TextUtils.isEmpty(channelID)) {
                return channelID;
            }
            channelID = ManifestUtils.getMetaData(XML_YH_CHANNEL_ID);
            return channelID;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML channel_id, Throwable. " + e.getMessage(), e);
        }

        return "";
    }

    public String getPaySign() {
        try {
            if (!TextUtils.isEmpty(paySign)) {
                return paySign;
            }
            paySign = ManifestUtils.getMetaData(XML_YH_PAY_SIGN);
            return paySign;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML pay_sign, Throwable. " + e.getMessage(), e);
        }

        return "";
    }

    public String getSignKey() {
        try {
            if (!TextUtils.isEmpty(signKey)) {
                return signKey;
            }
            signKey = ManifestUtils.getMetaData(XML_YH_SIGN_KEY);
            return signKey;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML sign_key, Throwable. " + e.getMessage(), e);
        }

        return "";
    }
    public String getBnAppKey() {
        try {
            // This getter and the two after it test for null rather than emptiness, so an empty
            // string that was read once is kept and never read again.
            if (bn_app_key != null) {
                return bn_app_key;
            }
            bn_app_key = ManifestUtils.getMetaData(XML_BN_APP_KEY);
            return bn_app_key;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML bn_app_key, Throwable. " + e.getMessage(), e);
        }

        return "";
    }

    public String getBnAppID() {
        try {
            if (bn_app_id != null) {
                return bn_app_id;
            }
            bn_app_id = ManifestUtils.getMetaData(XML_BN_APP_ID);
            return bn_app_id;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML bn_app_id, Throwable. " + e.getMessage(), e);
        }

        return "";
    }

    public String getJHChannel() {
        try {
            if (jh_channel != null) {
                return jh_channel;
            }
            jh_channel = ManifestUtils.getMetaData(XML_JH_CHANNEL);
            return jh_channel;
        } catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML jh_channel, Throwable. " + e.getMessage(), e);
        }
        return "";
    }
    
    /**
     * No caching here: each call goes to ManifestUtils, and a failure is logged with the key and
     * yields "".
     */
    public String getChannelXml(String key){
    	try {
    		return ManifestUtils.getChannelXml(key);
    	} catch (Throwable e) {
            BnLog.catchLog("getChannelFromXML " + key + ", Throwable. " + e.getMessage(), e);
        }
        return "";
    }
    
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" sets true and
     * "yes" sets false. An empty value leaves the field as it was.
     */
    public boolean getIsGdtSdk(){
        try {
            String isGdtSdk = getChannelXml("IS_GDT_SDK");
            if(!TextUtils.isEmpty(isGdtSdk)){
                IS_GDT_SDK = Boolean.parseBoolean(isGdtSdk);
            }
            BnLog.d("getIsGdtSdk : " + IS_GDT_SDK);
        } catch (Throwable e) {
            BnLog.catchLog("Read TouTiaoSdk Failed", e);
        }
        return IS_GDT_SDK;
    }
    
    public boolean isDebugEnable() {
    	try {
            String debug = getChannelXml(XML_YH_DEBUG);
            // Boolean.parseBoolean returns false for null and for anything other than "true", so a
            // missing key means debug is off.
            return Boolean.parseBoolean(debug);
        } catch (Throwable e) {
        	BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * Defaults to sensor landscape. setOrientation stores any int as given and does not check it
     * against the three constants below.
     */
    private static int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    public void setOrientation(int orientation) {
        SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation() {
        return SCREEN_ORIENTATION;
    }

	/**
	 * Returns false every time and does not consult BN_DEBUG; isDebugEnable is the method that
	 * reads that key.
	 */
	public static boolean getDebug() {
		return false;
	}
	
	/**
	 * 从assets下获取文件数据
	 * @param context
	 * @param fileName
	 * @return
	 */
	public String getAccessConfig(Context context, String fileName) {
		// The file name is passed unchanged to AssetsUtils, so it must be a path relative to the
		// assets root.
		return AssetsUtils.getFile(fileName);
	}
	
	/**
	 * 获取渠道配置
	 * @return
	 */
	public String getConfig() {
		// Each config getter below reads one fixed JSON path under yhsdk/config in assets.
		return AssetsUtils.getFile("yhsdk/config/channel_config.json");
	}

    /**
     * 获取sdk配置
     * @return
     */
    public String getSDKConfig() {
        return AssetsUtils.getFile("yhsdk/config/yh_sdk_config.json");
    }

	/**
	 * 获取权限配置
	 * @param context
	 * @return
	 */
	public String getPermissionConfig(Context context) {
		return AssetsUtils.getFile("yhsdk/config/permission_config.json");
	}

	/**
	 * 游戏权限接口
	 * @param context
	 * @return
     */
	public String getGamePermissionConfig(Context context) {
		return AssetsUtils.getFile("yhsdk/config/game_permission_config.json");
	}
	
	/**
	 * 获取3x配置
	 * @param context
	 * @return
	 */
	public String getBn3xConfig(Context context) {
		return AssetsUtils.getFile("yhsdk/config/yh_version.json");
	}
}
