/*
 * Parses the reply to the product-exchange request built in
 * SdkStatusManager.requestExchangeProduct and reports it to the caller's ICallback: 1 for success,
 * 0 for every failure. The reply is checked step by step. ret must be 0, content must exist and
 * pid must be non-empty. The decoded infoId must then name the current uid, this device's Android
 * ID and the exact timestamp the request was sent with. pid and infoId are unwrapped by dropping a
 * two-character prefix, running the rest through BnFmdsz.textDecode and Base64-decoding that. Any
 * exception, including decode errors, is logged, uploaded through UploadCrash and reported as 0.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class ExchangeProductCallback implements OkHttpInterface.CallBack {
    private SdkStatusManager sdk;
    private ICallback callback;
    /**
     * Request timestamp as it was sent; the timestamp embedded in the reply must equal it by exact
     * string comparison.
     */
    private String timestamp;
    private Activity activity;

    ExchangeProductCallback(SdkStatusManager sdk, ICallback callback, Activity activity, String timestamp) {
        this.sdk = sdk;
        this.callback = callback;
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(int requestCode, Call call, Response response, Object result) {
        try {
            BnLog.i("Request exchangeProductApi Response : " + result.toString());
            JSONObject resObj = new JSONObject(result.toString());
            // A missing ret defaults to 1, so a reply without it is treated as a failure and its
            // msg is passed on.
            int ret = resObj.optInt("ret", 1);
            String msg = resObj.optString("msg");

            if (ret != 0) {
                BnLog.i("exchangeProductApi fail, ret != 0");
                callback.onFinished(0, MyCommon.jsonMsg(msg));
                return;
            }

            JSONObject content = resObj.optJSONObject("content");
            if (content == null) {
                BnLog.i("exchangeProductApi fail, content is null");
                callback.onFinished(0, MyCommon.jsonMsg("\u670d\u52a1\u5668\u5f02\u5e38"));
                return;
            }

            String productId = content.optString("pid");
            if (TextUtils.isEmpty(productId)) {
                BnLog.i("exchangeProductApi fail, pid is null");
                callback.onFinished(0, MyCommon.jsonMsg("\u7269\u54c1\u5f02\u5e38"));
                return;
            }

            BnFmdsz fmdsz = new BnFmdsz();
            // Values of two characters or fewer skip decoding and are used as they are.
            if (!TextUtils.isEmpty(productId) && productId.length() > 2) {
                productId = fmdsz.textDecode(activity, productId.substring(2));
                productId = new String(Base64.decode(productId, Base64.NO_WRAP));
            }

            String infoId = content.optString("infoId");

            // infoId decodes to "deviceId;userId;timestamp"
            if (!TextUtils.isEmpty(infoId) && infoId.length() > 2) {
                infoId = fmdsz.textDecode(activity, infoId.substring(2));
                infoId = new String(Base64.decode(infoId, Base64.NO_WRAP));
            }

            // A value with fewer than two semicolons yields fewer than three parts and fails
            // below. For example, an empty infoId splits into one empty element; "a;b;c" gives
            // three parts, and any parts after the third are ignored.
            String infoRet[] = infoId.split(";");

            if (infoRet.length < 3) {
                BnLog.i("exchangeProductApi fail, device error");
                callback.onFinished(0, MyCommon.jsonMsg("\u6570\u636e\u6821\u9a8c\u5f02\u5e38"));
                return;
            }
            String deviceId = infoRet[0];
            String userId = infoRet[1];
            String timeStamp = infoRet[2];

            // The checks run in the order user, device, time. The first mismatch ends the method
            // with its own message and code 0.
            if (!UserInfo.getInstance().getUid().equals(userId)) {
                BnLog.i("exchangeProductApi fail, userInfo error");
                callback.onFinished(0, MyCommon.jsonMsg("\u7528\u6237\u4fe1\u606f\u5f02\u5e38"));
                return;
            }
            if (!ChannelManager.getInstance().getAndroidID().equals(deviceId)) {
                BnLog.i("exchangeProductApi fail, device error");
                callback.onFinished(0, MyCommon.jsonMsg("\u8bbe\u5907\u4fe1\u606f\u5f02\u5e38"));
                return;
            }
            if (!timestamp.equals(timeStamp)) {
                BnLog.i("exchangeProductApi fail, time error");
                callback.onFinished(0, MyCommon.jsonMsg("\u6570\u636e\u4fe1\u606f\u5f02\u5e38"));
                return;
            }

            // Only on this path is the decoded pid handed on, under the pid key, together with a
            // fixed success message and code 1.
            JSONObject data = new JSONObject();
            data.put("pid", productId);
            data.put("msg", "\u5151\u6362\u6210\u529f");
            callback.onFinished(1, data);
            BnLog.i("exchangeProductApi success, productId: " + productId);
        } catch (Throwable e) {
            BnLog.catchLog("exchangeProductApi Fail...", e);
            UploadCrash.getInstance().uploadErrInfo("\u5151\u6362\u63a5\u53e3-\u6570\u636e\u89e3\u6790\u5931\u8d25", e);
            callback.onFinished(0, MyCommon.jsonMsg("\u6570\u636e\u89e3\u6790\u5f02\u5e38"));
        }
    }

    @Override
    public void onFailure(int requestCode, Call call, String errorInfo) {
        BnLog.e("Request exchangeProductApi Fail, msg: " + errorInfo);
        // Transport failures pass the raw error text as msg, with code 0, the same code used for
        // server-side failures.
        callback.onFinished(0, MyCommon.jsonMsg(errorInfo));
    }
}
