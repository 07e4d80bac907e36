/*
 * Moves SharedPreferences data between the game and the cloud side. init registers a RemoteData
 * listener that writes incoming "receive_spdata" payloads into a named preference file.
 * sendSpDataToGame sends data out over that same RemoteData, while sendSpDataToAliYun uses
 * AliYunGameSdk's text channel instead. handleGameData stores the channel and device id from
 * custom messages, and openPayPage opens a payment link. init must run before sendSpDataToGame,
 * and every entry point catches its own errors and logs them.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alibaba.cloudgame.RemoteData;

import java.util.Iterator;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * 描述：支持阿里云的sp数据交互+did
 */
public final class AliYunGameDataManager {

    /**
     * Exchanges SharedPreferences data with the cloud side over RemoteData and AliYunGameSdk, and
     * holds the channel and device id received from the cloud.
     */
    private static final String TAG = "AliYunGameManager|FX";

    /**
     * Created eagerly, so all callers share one listener, one channel and one device id.
     */
    private static final AliYunGameDataManager instance = new AliYunGameDataManager();

    public static AliYunGameDataManager getInstance() {
        return instance;
    }

    /**
     * Empty until handleGameData receives a "receive_channel" message.
     */
    private String channel = "";
    /**
     * Kept until handleGameData receives a "receive_channel" message.
     */
    private String deviceId = "00000000-0000-0000-0000-000000000000";
    /**
     * Each init creates a new RemoteData with a new listener and drops the reference to the
     * previous one.
     */
    private RemoteData remoteData;

    public final String getChannel(){
        return channel;
    }

    public final String getDeviceId(){
        return deviceId;
    }

    /**
     * 初始化监听，监听从云端接收到的sp数据
     */
    public final void init(final Context context) {

        // remoteData is created only here. Calling sendSpDataToGame before init throws a
        // NullPointerException, which is logged and uploaded.
        remoteData = new RemoteData(context);
        // The context captured here is the one saveSpData later uses to open the preference file.
        remoteData.setRemoteDataListener(new RemoteData.RemoteDataListener() {
            @Override
            public void onRemoteData(byte[] bytes) {
                try {
                    // The payload is UTF-8 JSON with a "type" field. Only "receive_spdata" is
                    // acted on and any other type is ignored.
                    String resultStr = new String(bytes, "utf-8");
                    BnLog.d(TAG, "onRemoteData, data: " + resultStr);
                    // A payload that is not JSON throws here; the error is logged and uploaded,
                    // and nothing is saved.
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String type = jsonObject.optString("type");
                    switch (type) {
                        case "receive_spdata":
                            String fileName = jsonObject.optString("fileName");
                            String spData = jsonObject.optString("data");
                            // saveSpData catches its own errors, so the catch below only sees
                            // decoding and parsing failures.
                            saveSpData(context, fileName, spData);
                            break;
                    }
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                    UploadCrash.getInstance().uploadErrInfo("云游戏-接收壳端数据异常", t);
                }
            }
        });
    }

    /**
     * 发送研发数据到壳端
     *
     * @param fileName
     * @param data
     */
    public final void sendSpDataToGame(Context context, String fileName, String data) {
        // Runs only when the channel value BN_IS_ALI_YUNGAME is exactly "true"; otherwise nothing
        // is sent.
        if (!"true".equals(ChannelManager.getInstance().getChannelXml(context, "BN_IS_ALI_YUNGAME"))) {
            return;
        }
        try {
            BnLog.d(TAG, "sendSpDataToGame start, fileName: " + fileName);
            JSONObject sendObj = new JSONObject();
            // Data sent to the game is tagged "send_spdata". sendSpDataToAliYun tags its message
            // "receive_spdata", which is the type this class's own listener accepts.
            sendObj.put("type", SpDataType.SEND_SPDATA);
            sendObj.put("fileName", fileName);
            sendObj.put("data", data);
            BnLog.d(TAG, "sendSpDataToGame data: " + sendObj);
            // getBytes() uses the platform charset, which is UTF-8 on Android and matches the
            // decoding in init.
            remoteData.sendRemoteData(sendObj.toString().getBytes());
            BnLog.d(TAG, "sendSpDataToGame success");
        } catch (Throwable t) {
            BnLog.catchLog(t);
            UploadCrash.getInstance().uploadErrInfo("云游戏-发送研发数据到壳端异常", t);
        }
    }

    /**
     * 发送sp数据到云端
     *
     * @param fileName
     * @param data
     */
    public static void sendSpDataToAliYun(String fileName, String data) {
        BnLog.d(TAG, "sendSpDataToAliYun, fileName: " + fileName + ", data: " + data);
        try {
            JSONObject jsonObject = new JSONObject();
            // Goes through AliYunGameSdk's text channel rather than remoteData, so it does not
            // depend on init.
            jsonObject.put("type", SpDataType.RECEIVE_SPDATA);
            jsonObject.put("fileName", fileName);
            jsonObject.put("data", data);
            // Errors while building the JSON or sending it are logged and uploaded, not rethrown.
            AliYunGameSdk.getInstance().sendTextToGame(jsonObject.toString());
        } catch (Throwable t) {
            BnLog.catchLog(t);
            UploadCrash.getInstance().uploadErrInfo("云游戏-发送sp数据到云端异常", t);
        }

    }

    /**
     * 接收云端发过来的sp数据，保存到本地sp中
     *
     * @param fileName
     * @param data
     */
    public final void saveSpData(Context context, String fileName, String data) {
        BnLog.d("YH_CloudSdk", "getSpDataToGame, fileName: " + fileName + ", data: " + data);
        try {
            // MODE_PRIVATE limits the preference file to this app.
            SharedPreferences spPublic = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = spPublic.edit();
            spEditor.apply();
            // data must be a JSON object. A parse failure throws before commit, so no key is
            // written. Existing keys absent from data are kept, because nothing clears the file.
            JSONObject jsonObject = new JSONObject(data);
            // Each top-level key becomes one preference entry, and a key already in the file is
            // overwritten with the new value.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // 以json对象形式获得关键字对应的数值
                Object object = jsonObject.get(key);
                // putSpValue catches its own errors, so a bad value skips only its own key and the
                // other keys are still committed.
                putSpValue(key, object, spEditor);
            }
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            spEditor.commit();
            BnLog.d("YH_CloudSdk", "getSpDataToGame success");
        } catch (Throwable t) {
            BnLog.catchLog(t);
            UploadCrash.getInstance().uploadErrInfo("云游戏-保存sp数据到异常", t);
        }
    }

    /**
     * 直接调起支付页面或者跳转微信支付
     *
     * @param activity
     * @param data
     */
    public static void openPayPage(final Activity activity, String data) {
        try {
            BnLog.d(TAG, "getPayInfoToData start");
            // Malformed data goes to the outer catch, which only logs it and, unlike the inner
            // failures, does not upload it.
            JSONObject jsonObject = new JSONObject(data);
            // A missing tag is treated as "other". Both known tags open url with ACTION_VIEW and
            // differ only in the error text shown; any other tag does nothing.
            String tag = jsonObject.optString("tag", "other");
            String url = jsonObject.optString("url");
            // Tags are matched case-sensitively, so "WeiXin" matches neither branch and nothing is
            // opened.
            if ("weixin".equals(tag)) {
                try {
                    // startActivity throws when no installed app can handle the url; the catch
                    // then shows a toast and uploads the error.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Throwable e) {
                    MyCommon.showText(activity, "打开微信App失败");
                    UploadCrash.getInstance().uploadErrInfo("支付-云端交互-支付跳转微信错误", e);
                }
            } else if ("other".equals(tag)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Throwable e) {
                    MyCommon.showText(activity, "打开应用失败");
                    BnLog.e("intercept other and into app error: " + e.getMessage());
                    // Unlike the weixin branch, this failure is also written to the error log.
                    UploadCrash.getInstance().uploadErrInfo("支付-云端交互-支付跳转其它应用错误", e);
                }
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }


    /**
     * 处理接收到的自定义的数据
     *
     * @param type
     * @param data
     */
    public final void handleGameData(String type, String data) {
        BnLog.d(TAG, "handleGameData type: " + type + ", data: " + data);
        try {
            // Only "receive_channel" is handled. Missing fields become empty strings through
            // optString and replace the current values.
            if (SpDataType.RECEIVE_CHANNEL.equals(type)) {
                // A parse failure throws here, before either field is assigned, so both fields
                // keep their previous values.
                JSONObject jsonObject = new JSONObject(data);
                channel = jsonObject.optString("jh_channel");
                deviceId = jsonObject.optString("device_id");
                BnLog.d(TAG, "handleGameData type: " + type + " success, channel: " + channel + ", did: " + deviceId);
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }


    /**
     * 保存SP的键值对
     *
     * @param key
     * @param object
     * @param spEditor
     */
    private static void putSpValue(String key, Object object, SharedPreferences.Editor spEditor) {
        // Each value is turned into text with toString and parsed back into the matching
        // preference type.
        try {
            // Values are mapped by the runtime type org.json produced. Integer is stored as int
            // and Long as long. Double is stored as float, losing precision: 0.1234567891 is
            // stored as 0.12345679. Nested objects, arrays and JSONObject.NULL are skipped without
            // a log.
            if (object instanceof Integer) {
                // Example: data {"lv":5,"big":3000000000,"on":true} stores lv with putInt, big
                // with putLong because it is out of int range, and on with putBoolean.
                spEditor.putInt(key, Integer.parseInt(object.toString()));
            } else if (object instanceof String) {
                spEditor.putString(key, object.toString());
            } else if (object instanceof Double || object instanceof Float) {
                spEditor.putFloat(key, Float.parseFloat(object.toString()));
            } else if (object instanceof Long) {
                spEditor.putLong(key, Long.parseLong(object.toString()));
            } else if (object instanceof Boolean) {
                spEditor.putBoolean(key, Boolean.parseBoolean(object.toString()));
            }
        } catch (Throwable t) {
            BnLog.catchLog(t);
            UploadCrash.getInstance().uploadErrInfo("云游戏-保存sp参数类型解析异常", t);
        }
    }


    /**
     * Holds the message type strings. The fields are private but the enclosing class can reach
     * them because SpDataType is nested inside it.
     */
    public final static class SpDataType {

        private static String SEND_SPDATA = "send_spdata";

        private static String RECEIVE_SPDATA = "receive_spdata";

        /**
         * handleGameData compares its type argument against this value.
         */
        private static String RECEIVE_CHANNEL = "receive_channel";
    }

}
