/*
 * Handles data passed in from the cloud game side: login info and custom game data are stored as
 * strings in one preferences file keyed by type, and payment data goes to AliYunGameDataManager to
 * open the pay page.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.utils_sdk.BnLog;

import prj.iyinghun.platform.sdk.manager.AliYunGameDataManager;

/**
 * 处理云端发来的数据: 登录信息和自定义数据按类型保存到本地 (SharedPreferences yh_cloud_game), 支付信息打开支付页面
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
        AliYunGameDataManager.openPayPage(activity, data);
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
        try {
            // Both saving paths share one file and one key space, so a login type and a custom
            // type with the same name overwrite each other; apply writes in the background and
            // errors are only logged.
            context.getSharedPreferences("yh_cloud_game", Context.MODE_PRIVATE).edit().putString(type, data).apply();
        } catch (Throwable e) {
            BnLog.catchLog(TAG, e);
        }
    }
}
