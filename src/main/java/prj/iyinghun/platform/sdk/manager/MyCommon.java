/*
 * Static helpers shared across the SDK, with no state of their own. They build the small JSON
 * payloads passed to callbacks, show toasts from any thread through the main looper, and sign
 * request parameters with the channel pay sign. They also check the runtime permissions listed in
 * the SDK config and serialize the channel real-name data. Each method catches its own exceptions
 * and returns a best-effort value.
 */
package prj.iyinghun.platform.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.jaltano.sdk.utils_sdk.encryption.Cryptography;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;

/**
 * 公共方法：回调数据、提示、签名、权限检查
 */
public class MyCommon {

    /**
     * Returns an object with only a msg key; a null msg leaves the key out, since JSONObject.put
     * removes a key for null.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Payload for order results: yh_order_id holds the order id, class holds the caller-supplied
     * class name, and code is stored as a number.
     */
    public static JSONObject jsonData(String msg, String orderId, int code, String cls) {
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

    /**
     * Toast，可在任意线程调用
     */
    public static void showText(final Context context, final String msg) {
        // Posting to a main-looper Handler is what lets worker threads show a toast, and a failure
        // inside show is only logged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    /**
     * 签名：参数按 key 排序拼接 k=v，加上 pay sign 后 md5
     */
    public static String getSign(Map<String, Object> params) {
        // params is read, not changed. StatisticsReporter.flush puts the returned value under sign
        // only afterwards, so sign is never part of its own input.
        return Cryptography.getSign(params, ChannelManager.getInstance().getPaySign());
    }

    /**
     * SDK 配置的权限（permission_config.json）是否都已授予；系统不再允许申请的权限不计
     */
    public static boolean hasMustPermission(Activity activity) {
        try {
            // The config is parsed as a JSON array of permission names.
            JSONArray permissions = new JSONArray(SdkInfo.getInstance().getPermissionConfig(activity));
            for (int i = 0; i < permissions.length(); i++) {
                String permission = permissions.getString(i);
                // From Android 10, READ_PHONE_STATE is skipped. From Android 11,
                // WRITE_EXTERNAL_STORAGE is also skipped when the app targets 11 or later, so
                // neither can block the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R
                        && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    continue;
                }
                // Returns at the first permission that is not granted.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    BnLog.d("hasMustPermission, not granted : " + permission);
                    return false;
                }
            }
        } catch (Throwable e) {
            // A config that fails to parse is logged and the method falls through to true, the
            // same as an empty array or all permissions granted.
            BnLog.catchLog(e);
        }
        return true;
    }

    /**
     * 渠道实名信息（realInfo 参数）
     */
    public static String getRealNameInfo() {
        JSONObject jo = new JSONObject();
        try {
            UserInfo.ChannelRealNameInfo info = UserInfo.getInstance().getChannelRealNameInfo();
            // isRealName is sent as the string "1" or "0", and the other fields go in as the
            // getters return them.
            jo.put("isRealName", info.isRealName() ? "1" : "0");
            jo.put("name", info.getReal_name());
            jo.put("idCard", info.getIdCard());
            jo.put("age", info.getAge());
            jo.put("isAdult", info.getIsAdult());
        } catch (Exception e) {
            // If reading the info fails, the JSON built so far is still returned, possibly just
            // "{}".
            BnLog.catchLog(e);
        }
        return jo.toString();
    }
}
