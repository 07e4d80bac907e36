/*
 * Keeps int periods per app ID in one JSON store, fx_periodTime, under the SD-card path
 * jaltano/data. The store is read and written through FileUtils, with Cryptography.md5 of the
 * store name as the second name. The top-level object maps each app ID to a JSON string of
 * key-to-period pairs. Saving reloads the whole store, updates one key, and writes everything
 * back.
 */
package prj.iyinghun.platform.sdk.data;

import com.jaltano.sdk.utils_sdk.data.FileUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public final class PeriodTimeStore {
	
	private static String fileName = "fx_periodTime";
	
	private static final PeriodTimeStore instance = new PeriodTimeStore();
	public static PeriodTimeStore getInstance() {
		return instance;
	}
	
	/**
	 * Returns "0" when the store can't be loaded or has no entry for this app. If the app entry
	 * exists but lacks the key, optString gives "" instead, so callers see two different "missing"
	 * values.
	 */
	public final String getPeriodTime(String key) {
		String appID = ChannelManager.getInstance().getAppID();
		try {
			JSONObject jsonObject = loadCache();
			if (jsonObject != null) {
				if (jsonObject.has(appID)) {
					String jsonStr = jsonObject.optString(appID, "");
					JSONObject appJson = new JSONObject(jsonStr);
					String value = appJson.optString(key);
					BnLog.d("[SD Card] : SD Card Data , "+fileName+" : " + value);
					return value;
				}
			}
		} catch (Throwable tr) {
            BnLog.catchLog(tr);
		}
		 
		BnLog.d("[SD Card] : SD Card "+fileName+" , AppID Does Not Exist");
		return "0";
	}

    /**
     * Returns null on any read or parse failure, after logging it.
     */
    public static JSONObject loadCache() {
        try {
            String jsonString = FileUtils.getJsonFormFileOrSP(fileName, FileUtils.getSDCardPath("jaltano/data"), Cryptography.md5(fileName));
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject;
        } catch (Throwable e) {
        	BnLog.catchLog("SD Card","get SDCard : "+fileName+" File Fail, Data Exception", e);
        }
        return null;
    }
    
    /**
     * The period is stored as an int and read back through optString as its decimal text: 30
     * becomes "30". If loading fails, a new empty object is written, which replaces other apps'
     * entries.
     */
    public final void savePeriodTime(String key, int period) {
		try {
			BnLog.d("[SD Card] : start Sava "+fileName+" Data");
			JSONObject jsonObject = loadCache();
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			}
			JSONObject appJson = new JSONObject();
			if(jsonObject.has(ChannelManager.getInstance().getAppID())){
				appJson = new JSONObject(jsonObject.optString(ChannelManager.getInstance().getAppID()));
			}
			appJson.put(key, period);
			jsonObject.put(ChannelManager.getInstance().getAppID(), appJson.toString());
			FileUtils.saveJsonToFileAndSp(fileName, FileUtils.getSDCardPath("jaltano/data"), Cryptography.md5(fileName), jsonObject.toString());
			BnLog.d("[SD Card] : "+fileName+" Data Sava SD Card Success");
		} catch (Throwable tr) {
			BnLog.catchLog("[SD Card] : Sava SD Card Fail , "+fileName+" Data Exception", tr);
		}
	}
}
