package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaltano.sdk.utils_sdk.BnLog;

import prj.iyinghun.platform.sdk.manager.AliYunGameManager2;

/**
 * 处理云端发来的数据: 登录信息和自定义数据按类型保存到本地数据库, 支付信息打开支付页面
 */
public class AliYunGameManager {

    private static final String TAG = "AliYunGameManager";
    private static final AliYunGameManager instance = new AliYunGameManager();

    public static AliYunGameManager getInstance() {
        return instance;
    }

    /**
     * 保存云端的登录信息
     */
    public void saveLoginInfoToSql(Context context, String type, String data) {
        saveData(context, type, data);
    }

    /**
     * 云端支付信息, 打开支付页面
     */
    public void getPayInfoToData(Activity activity, String data) {
        AliYunGameManager2.openPayPage(activity, data);
    }

    /**
     * 云端自定义数据
     */
    public void handleGameData(Activity activity, String type, String data) {
        saveData(activity, type, data);
    }

    // 每种类型保留最新一条
    private void saveData(Context context, String type, String data) {
        BnLog.d(TAG, "saveData type: " + type + ", data: " + data);
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase("yh_cloud_game.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS cloud_data (type TEXT PRIMARY KEY, data TEXT, time INTEGER)");
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("data", data);
            values.put("time", System.currentTimeMillis());
            db.replace("cloud_data", null, values);
        } catch (Throwable e) {
            BnLog.catchLog(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
