/*
 * Static wrapper around the private SharedPreferences file "bn_user". init must run first, because
 * prefs and editor stay null until then and every other method uses them. Reads fall back to "", 0
 * or false when a key is absent.
 */
package prj.iyinghun.platform.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import prj.iyinghun.platform.sdk.common.BnLog;

public final class UserPrefs {

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static final String prefsName = "bn_user";

	public static void init(Context context) {
		BnLog.d("[init] init sharepreference");
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A single editor is kept and reused by every write method, so all writes go through this
        // one object.
        editor = prefs.edit();
        editor.apply();
	}
	
	public static void saveString(String key, String data) {
		editor.putString(key, data);
		// commit writes synchronously on the calling thread, and its success result is not
		// checked.
		editor.commit();
	}
	
	public static String getString(String key) {
		return prefs.getString(key, "");
	}
	
	private static void saveInt(String key, int data) {
		editor.putInt(key, data);
		editor.commit();
	}
	
	private static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static void saveBoolean(String key, boolean data) {
		editor.putBoolean(key, data);
		editor.commit();
	}
	
	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	/**
	 * 获取存储的数据(string)
	 */
	private static String getStoredString(String key) {
		return prefs.getString(key, "");
	}
	
	private static void remove(String key) {
		editor.remove(key);
		editor.commit();
	}

	private static void clearString(String key) {
		// Stores "" instead of removing the key, so afterwards getString cannot tell a cleared key
		// from one that was never set.
		saveString(key, "");
	}
	
}
