/*
 * Wraps one private SharedPreferences file with typed get, put and remove helpers. The constructor
 * opens the file once and keeps a single editor for all later writes. The file name is "fx_" plus
 * the given name, except in the (name, prefix) constructor, where the caller's prefix takes the
 * place of "fx_". If opening throws, the error is logged and the fields stay null, so getters
 * return "", 0 or false and setters do nothing.
 */
package com.jaltano.sdk.network_sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltano.sdk.network_sdk.common.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;

public class SharePreDataUtils {
    private Context context;
    private String fileName = "";
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor editor;

    /**
     * Any Throwable while opening is logged and swallowed, so a caller never sees a failed
     * construction except through the default values that later reads return.
     */
    public SharePreDataUtils(Context context, String name) {
        BnLog.d("SharePreDataUtils", "getSharepreference");
        try {
            this.fileName = "fx_" + name;
            this.context = context;
            this.mSharedPreferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            this.editor = this.mSharedPreferences.edit();
            // Nothing has been changed on the fresh editor yet, so this apply writes no data.
            this.editor.apply();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public SharePreDataUtils(String name) {
        // The context comes from SdkUtils. If that context is null, the call on it in the main
        // constructor throws, the error is caught, and the helper is left inert.
        this(SdkUtils.getInstance().getContext(), name);
    }

    public SharePreDataUtils(String name, String prefix) {
        BnLog.d("SharePreDataUtils", "getSharepreference");
        try {
            // The caller gives the whole prefix here, so prefix "ab_" with name "user" opens
            // "ab_user".
            this.fileName = prefix + name;
            this.context = SdkUtils.getInstance().getContext();
            this.mSharedPreferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            this.editor = this.mSharedPreferences.edit();
            this.editor.apply();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void putString(String key, String data) {
        if (editor == null) return;
        BnLog.d("SharePreDataUtils", "save data");
        BnLog.hideLog("SharePreDataUtils", "save data, name: " + fileName + ", key: " + key + ", data: " + data);
        editor.putString(key, data);
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored. Every put and remove goes through the same editor.
        editor.commit();
    }

    public String getString(String key) {
        // An empty string is returned both for a missing key and for a key that deleteKey has
        // cleared, so callers can't tell the two apart.
        if (mSharedPreferences == null) return "";
        String data = mSharedPreferences.getString(key, "");
        BnLog.d("SharePreDataUtils", "get data");
        BnLog.hideLog("SharePreDataUtils", "get data, name: " + fileName + ", key: " + key + ", data: " + data);
        return data;
    }

    public void putInt(String key, int data) {
        if (editor == null) return;
        editor.putInt(key, data);
        editor.commit();
    }

    public int getInt(String key) {
        // A stored 0 and a missing key both read as 0. The same holds for getLong, and false plays
        // that role for getBoolean.
        if (mSharedPreferences == null) return 0;
        return mSharedPreferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean data) {
        if (editor == null) return;
        editor.putBoolean(key, data);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        if (mSharedPreferences == null) return false;
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putLong(String key, long data) {
        if (editor == null) return;
        editor.putLong(key, data);
        editor.commit();
    }

    public long getLong(String key) {
        if (mSharedPreferences == null) return 0;
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * Reads the same value as getString but logs nothing.
     */
    public String getObject(String key) {
        if (mSharedPreferences == null) return "";
        return mSharedPreferences.getString(key, "");
    }

    public void remove(String key) {
        if (editor == null) return;
        BnLog.d("SharePreDataUtils", "delete data");
        BnLog.hideLog("SharePreDataUtils", "delete data, name: " + fileName + ", key: " + key);
        editor.remove(key);
        editor.commit();
    }

    public void deleteKey(String key) {
        // Unlike remove, this keeps the key in the file holding "". getString then returns "" just
        // as it would for an absent key.
        putString(key, "");
    }
}
