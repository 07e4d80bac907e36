/*
 * Checks and unpacks the reply to the owned-product query built in
 * SdkStatusManager.requestQueryProductInfo, reporting 64 with the decoded product array or 65 with
 * a message. It receives the BnFmdsz instance that encoded the request, plus the activity and the
 * request timestamp, and uses them to decode the reply. The reply passes only if ret is 0, content
 * and its data field exist, and infoId decodes to the current uid, this device's Android ID and
 * the sent timestamp, checked in that order. data is then unwrapped the same way as infoId and
 * parsed as a JSON array.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class QueryProductCallback implements OkHttpInterface.CallBack {
    private SdkStatusManager sdk;
    private ICallback callback;
    /**
     * The same BnFmdsz instance that produced the request's data field; every decode in this class
     * goes through it.
     */
    private BnFmdsz fmdsz;
    /**
     * Request timestamp as it was sent; it is compared by exact string equality with the value
     * decoded from infoId.
     */
    private String timestamp;
    private Activity activity;

    QueryProductCallback(SdkStatusManager sdk, ICallback callback, BnFmdsz fmdsz, Activity activity, String timestamp) {
        this.sdk = sdk;
        this.callback = callback;
        this.fmdsz = fmdsz;
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(int requestCode, Call call, Response response, Object result) {
        try {
            BnLog.i("Request queryProductInfo Response : " + result.toString());
            JSONObject resObj = new JSONObject(result.toString());
            // A missing ret defaults to 1, which fails. msg is read but the failure message sent
            // to the caller is fixed.
            int ret = resObj.optInt("ret", 1);
            String msg = resObj.optString("msg");

            if (ret != 0) {
                BnLog.i("queryProductInfo fail, ret != 0");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u670d\u52a1\u5668\u5f02\u5e38"));
                return;
            }

            JSONObject content = resObj.optJSONObject("content");
            if (content == null) {
                BnLog.i("queryProductInfo fail, content is null");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u670d\u52a1\u5668\u5f02\u5e38"));
                return;
            }

            String productVal = content.optString("data");
            // optString gives an empty string for a missing key, so a missing or empty data field
            // both stop here with 65.
            if (TextUtils.isEmpty(productVal)) {
                BnLog.i("queryProductInfo fail, data is null");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38"));
                return;
            }

            String infoId = content.optString("infoId");

            // infoId decodes to "deviceId;userId;timestamp"
            if (!TextUtils.isEmpty(infoId) && infoId.length() > 2) {
                infoId = fmdsz.textDecode(activity, infoId.substring(2));
                infoId = new String(Base64.decode(infoId, Base64.NO_WRAP));
            }

            // A single-element result, for example from an empty infoId, fails the length check;
            // elements after the third are ignored.
            String infoRet[] = infoId.split(";");

            if (infoRet.length < 3) {
                BnLog.i("queryProductInfo fail, device error");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u6570\u636e\u6821\u9a8c\u5f02\u5e38"));
                return;
            }
            String deviceId = infoRet[0];
            String userId = infoRet[1];
            String timeStamp = infoRet[2];

            if (!UserInfo.getInstance().getUid().equals(userId)) {
                BnLog.i("queryProductInfo fail, userInfo error");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u7528\u6237\u4fe1\u606f\u5f02\u5e38"));
                return;
            }
            if (!ChannelManager.getInstance().getAndroidID().equals(deviceId)) {
                BnLog.i("queryProductInfo fail, device error");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u8bbe\u5907\u4fe1\u606f\u5f02\u5e38"));
                return;
            }
            if (!timestamp.equals(timeStamp)) {
                BnLog.i("queryProductInfo fail, time error");
                callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u6570\u636e\u4fe1\u606f\u5f02\u5e38"));
                return;
            }

            // data is decoded only after all three checks pass. Its first two characters are
            // dropped before textDecode, the text is Base64-decoded with NO_WRAP and parsed as an
            // array. Any failure in these steps lands in the catch as 65.
            String decodeBody = fmdsz.textDecode(activity, productVal.substring(2));
            String decodeBody1 = new String(Base64.decode(decodeBody, Base64.NO_WRAP));

            JSONArray productArr = new JSONArray(decodeBody1);
            JSONObject data = new JSONObject();
            data.put("productInfo", productArr);
            data.put("msg", "\u67e5\u8be2\u6210\u529f");
            callback.onFinished(64, data);
            BnLog.i("queryProductInfo success, productIds: " + productArr.toString());
        } catch (Throwable e) {
            BnLog.catchLog("queryProductInfo Fail...", e);
            UploadCrash.getInstance().uploadErrInfo("\u67e5\u8be2\u5df2\u62e5\u6709\u5546\u54c1\u63a5\u53e3-\u6570\u636e\u89e3\u6790\u5931\u8d25", e);
            callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, \u6570\u636e\u89e3\u6790\u5f02\u5e38"));
        }
    }

    @Override
    public void onFailure(int requestCode, Call call, String errorInfo) {
        BnLog.e("Request queryProductInfo Fail, msg: " + errorInfo);
        // Transport errors report 65 with the raw error appended to a fixed prefix.
        callback.onFinished(65, MyCommon.jsonMsg("\u67e5\u8be2\u5931\u8d25, " + errorInfo));
    }
}
