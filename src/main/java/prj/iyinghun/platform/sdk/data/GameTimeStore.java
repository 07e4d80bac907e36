/*
 * Stores per-app values in JSON through FileUtils, under the SD-card path jaltano/data. Each key
 * has its own store, named "fx_" plus the key, with Cryptography.md5 of the key as the second name
 * argument. The top-level object maps the app ID from ChannelManager to a JSON string holding that
 * app's values, so entries for several apps can share one store. getStartGameTime either returns
 * the stored first-launch time or records the current time, and it sets firstLaunchFlag on its
 * first call.
 */
package prj.iyinghun.platform.sdk.data;

import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.TimeUtil;
import com.jaltano.sdk.utils_sdk.data.FileUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public final class GameTimeStore {
	
	private static String startGameTimeKey = "startGameTime";
	private static String gdtBuyNumKey = "gdtBuyNum";
	/**
	 * Empty until getStartGameTime runs. Both assignments only happen while the field is still
	 * empty, so the first call decides the value for the rest of the process.
	 */
	private String firstLaunchFlag = ""; //当firstLaunchFlag为true是初次登陆(即SD卡中没有启动记录) false不是初次登陆(即SD卡中已存在启动记录)
	
	public final String getFirstLaunchFlag() {
		return firstLaunchFlag;
	}
	
	private static final GameTimeStore instance = new GameTimeStore();
	public static GameTimeStore getInstance() {
		return instance;
	}
	
	/**
	 * 获取初次启动游戏时间
	 * @return
	 */
	public final String getStartGameTime() {
		String time = "";
		try {
			JSONObject jsonObject = loadJson(startGameTimeKey);
			if (jsonObject != null) {
				if (jsonObject.has(ChannelManager.getInstance().getAppID())) {
					// This is set to "false" as soon as the app ID is present, even if the stored
					// time turns out empty and a new time is recorded below.
					if(TextUtils.isEmpty(firstLaunchFlag)){
						firstLaunchFlag = "false";
					}
					String jsonStr = jsonObject.optString(ChannelManager.getInstance().getAppID(), "");
					// The app entry is stored as a JSON string, not a nested object, so it has to
					// be parsed a second time.
					time = new JSONObject(jsonStr).optString(startGameTimeKey);
					if(!TextUtils.isEmpty(time)){
						BnLog.d("[SD Card] : SD Card Data , "+startGameTimeKey+" : " + time);
						return time;
					}
				}
			}
			// Reached when the store can't be loaded, the app ID is absent, or the stored time is
			// empty. The current time is then saved so later calls return it.
			time = TimeUtil.unixTimeString();
			if(TextUtils.isEmpty(firstLaunchFlag)){
				firstLaunchFlag = "true";
			}
			BnLog.d("[SD Card] : "+startGameTimeKey+" , Current Time : " + time);
			saveValue(startGameTimeKey, time);
		} catch (Throwable tr) {
            BnLog.catchLog(tr);
		}
		// If an exception occurs, the returned value is whatever time holds at that point: "" or
		// an unsaved new time.
		return time;
	}
	
	/**
	 * 获取广点通的购买个数
	 * @return
	 */
	public final int getGdtBuyNum() {
		int value = 0;
		try {
			JSONObject jsonObject = loadJson(gdtBuyNumKey);
			if (jsonObject != null) {
				if (jsonObject.has(ChannelManager.getInstance().getAppID())) {
					String jsonStr = jsonObject.optString(ChannelManager.getInstance().getAppID(), "");
					// optInt returns 0 when the key is missing or not numeric, so 0 covers both
					// "never stored" and a stored zero.
					value = new JSONObject(jsonStr).optInt(gdtBuyNumKey);
					BnLog.d("[SD Card] : SD Card Data , "+gdtBuyNumKey+" : " + value);
				}
			}
		} catch (Throwable tr) {
            BnLog.catchLog(tr);
		}
		return value;
	}

    /**
     * 从SD卡或SharedPreferences读取指定key的数据
     * @return
     */
    private static JSONObject loadJson(String key) {
        try {
            // Any failure, including a string that is not valid JSON, is logged and gives null.
            // Callers treat null as "no data".
            String jsonString = FileUtils.getJsonFormFileOrSP("fx_" + key, FileUtils.getSDCardPath("jaltano/data"), Cryptography.md5(key));
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject;
        } catch (Throwable e) {
        	BnLog.catchLog("SD Card","get SDCard : startGameTime File Fail, Data Exception", e);
        }
        return null;
    }
    
    /**
     * Read-modify-write. Other values under this app ID are kept, but if the load fails a new
     * empty object replaces the store, dropping other apps' entries. Example: key gdtBuyNum, value
     * 3, app ID "A" writes {"A":"{\"gdtBuyNum\":3}"}.
     */
    public final void saveValue(String key, Object value) {
		try {
			JSONObject appJson = new JSONObject();
			BnLog.d("[SD Card] : start Sava "+key+" Data");
			JSONObject jsonObject = loadJson(key);
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			} else {
				if (jsonObject.has(ChannelManager.getInstance().getAppID())) {
					appJson = new JSONObject(jsonObject.optString(ChannelManager.getInstance().getAppID()));
				}
			}
			appJson.put(key, value);
			jsonObject.put(ChannelManager.getInstance().getAppID(), appJson.toString());
			FileUtils.saveJsonToFileAndSp("fx_" + key, FileUtils.getSDCardPath("jaltano/data"), Cryptography.md5(key), jsonObject.toString());
			BnLog.d("[SD Card] : "+key+" Data Sava SD Card Success");
		} catch (Throwable tr) {
			BnLog.catchLog("[SD Card] : Sava SD Card Fail , "+key+" Data Exception", tr);
		}
	}
}
