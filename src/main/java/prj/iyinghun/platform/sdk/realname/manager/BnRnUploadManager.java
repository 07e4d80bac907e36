/*
 * Reports the user's online time for real-name verification and keeps the daily total that the
 * server returns. uploadOnlineClock collects app, user and device fields, signs them and posts
 * them with up to two retries. On success it stores the server's Date header in sTime and the
 * reply's content.daily in onlineTime, then passes that total to the registered OnBnRnCallback.
 * Because one shared instance holds onlineTime, sTime and the callback, every caller reads and
 * overwrites the same values. A failed request is only logged.
 */
package prj.iyinghun.platform.sdk.realname.manager;

import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;
import com.jaltano.sdk.utils_sdk.TimeUtil;
import com.jaltano.sdk.utils_sdk.device.DeviceInfo;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.realname.OnBnRnCallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 *  实名认证 - 管理类
 */
public class BnRnUploadManager {

    private final String TAG = "BnRnUploadManager";

    /**
     * Created eagerly when the class loads; getInstance returns this same object, so every caller
     * shares its fields.
     */
    public static final BnRnUploadManager instance = new BnRnUploadManager();

    public static BnRnUploadManager getInstance() {
        return instance;
    }

    private OnBnRnCallback onBnRnCallback;
    //当日总在线时长
    private int onlineTime = 0;
    /**
     * Raw HTTP Date header from the last successful upload; it stays "" until a response carries a
     * non-empty Date.
     */
    private String sTime = "";

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int time) {
        this.onlineTime = time;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public void setOnBnRnCallback(OnBnRnCallback callback) {
        this.onBnRnCallback = callback;
    }

    /**
     * Maps null and "" to "" and returns any other string unchanged, so null gives "" and "abc"
     * gives "abc".
     */
    public String isEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * A missing key and a null value both give ""; anything else goes through String.valueOf, so
     * Integer 5 becomes "5".
     */
    public String getValue(HashMap<String, Object> params, String key) {
        if (params.containsKey(key) && params.get(key) != null) {
            return String.valueOf(params.get(key));
        } else {
            return "";
        }
    }

    public void uploadOnlineClock() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", ChannelManager.getInstance().getAppID());
            params.put("user_id", UserInfo.getInstance().getUid());
            params.put("device_id", ChannelManager.getInstance().getDeviceId());
            params.put("imei", ChannelManager.getInstance().getIMEI());
            params.put("os_version", DeviceInfo.getAndroidVersion());
            params.put("sdk_version", ChannelManager.getInstance().getMySDKVersion());
            params.put("device_name", ChannelManager.getInstance().getDeviceName());
            params.put("time", TimeUtil.unixTimeString());
            params.put("channel", "");
            params.put("and_id", ChannelManager.getInstance().getAndroidID());
            params.put("ad_id", ChannelManager.getInstance().getADID());
            params.put("os", "1");
            params.put("game_version", ChannelManager.getInstance().getGameVersion());
            params.put("oaid", MiitUtils.getInstance().getOaid());
            // Sends "0" when the verify_v3 block is absent; otherwise sends the visitor flag held
            // in that block.
            params.put("is_visitor", InfoData.getInfoData().getContent().getVerify_v3() == null ? "0" : InfoData.getInfoData().getContent().getVerify_v3().getIs_visitor());
            params.put("fx", "1");

            // The sign covers only the fields put above it, so "sign" is never part of its own
            // input; a field added after this line would go unsigned.
            String sign = MyCommon.getSign(params);
            params.put("sign", sign);
            OkHttpClientInstance.getInstance().post(COMMON_URL.URL.UPLOAD_RN_ONLINE_CLOCK, params, new OkHttpInfo().setRetryNum(2), new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int method, Call call, Response response, Object postData) {
                    try {
                        // Kept only when non-empty, so a reply without a Date header leaves the
                        // earlier sTime in place.
                        String date = response.header("Date", "");
                        if (!TextUtils.isEmpty(date)) {
                            setsTime(date);
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                    try {
                        // This is a separate try block, so a malformed body still lets the Date
                        // capture above and the callback below run.
                        JSONObject serverData = new JSONObject(postData.toString());
                        // Only ret == 1 updates the total. If the content object is missing,
                        // optJSONObject returns null and the next line throws; the catch logs it
                        // and onlineTime keeps its old value.
                        if (serverData.optInt("ret") == 1) {
                            JSONObject content = serverData.optJSONObject("content");
                            int totalTime = content.optInt("daily");
                            setOnlineTime(totalTime);
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                    // Runs on every successful HTTP response, even when ret != 1 or parsing
                    // failed, so it may report the previous total, for example "0" before any
                    // parse succeeds.
                    if (onBnRnCallback != null) {
                        onBnRnCallback.onResult(1, String.valueOf(getOnlineTime()));
                    }
                    BnLog.d(TAG, "uploadOnlineClock success, ret: " + method + ", time: " + getOnlineTime());
                }

                @Override
                public void onFailure(int method, Call call, String msg) {
                    // On failure nothing is stored and the callback is not called.
                    BnLog.d(TAG, "uploadOnlineClock fail, msg: " + msg);
                }
            });
        } catch (Throwable e) {
            // Errors raised while building the parameters or starting the request are logged and
            // also sent through UploadCrash.
            BnLog.catchLog(e);
            // 上传个问题信息
            UploadCrash.getInstance().uploadErrInfo("实名认证-上报在线时长异常", e);
        }
    }
}
