/*
 * Turns the product-list reply requested by SdkStatusManager.requestProductList into a caller
 * result. Success gives code 64 with the content array under productList; failure gives 65 with a
 * message. A reply succeeds only when ret is 0 and content is a JSON array, and a missing ret
 * defaults to 1 and fails. Parse errors are logged, uploaded through UploadCrash and reported as
 * 65. Transport errors append the error text to a fixed prefix.
 */
package prj.iyinghun.platform.sdk.manager;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class ProductListCallback implements OkHttpInterface.CallBack {
    private SdkStatusManager sdk;
    private ICallback callback;

    ProductListCallback(SdkStatusManager sdk, ICallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int requestCode, Call call, Response response, Object result) {
        try {
            BnLog.i("Request getProductInfo Response : " + result.toString());
            JSONObject resObj = new JSONObject(result.toString());
            int ret = resObj.optInt("ret", 1);
            String msg = resObj.optString("msg");

            if (ret != 0) {
                BnLog.i("getProductInfo fail, ret != 0");
                callback.onFinished(65, MyCommon.jsonMsg("\u83b7\u53d6\u5931\u8d25, \u670d\u52a1\u5668\u5f02\u5e38"));
                return;
            }

            // optJSONArray returns null both for a missing key and for a content value that is not
            // an array, such as an object, so both cases fail here.
            JSONArray productArr = resObj.optJSONArray("content");
            if (productArr == null) {
                BnLog.i("getProductInfo fail, content is null");
                callback.onFinished(65, MyCommon.jsonMsg("\u83b7\u53d6\u5931\u8d25, \u670d\u52a1\u5668\u5f02\u5e38"));
                return;
            }

            JSONObject data = new JSONObject();
            data.put("productList", productArr);
            data.put("msg", "\u83b7\u53d6\u6210\u529f");
            BnLog.i("getProductInfo success, productIds: " + productArr.toString());
            callback.onFinished(64, data);
        } catch (Throwable e) {
            BnLog.catchLog("getProductInfo Fail...", e);
            UploadCrash.getInstance().uploadErrInfo("\u83b7\u53d6\u5546\u54c1\u5217\u8868\u63a5\u53e3-\u6570\u636e\u89e3\u6790\u5931\u8d25", e);
            callback.onFinished(65, MyCommon.jsonMsg("\u83b7\u53d6\u5931\u8d25, \u6570\u636e\u89e3\u6790\u5f02\u5e38"));
        }
    }

    @Override
    public void onFailure(int requestCode, Call call, String errorInfo) {
        BnLog.e("Request getProductInfo Fail, msg: " + errorInfo);
        callback.onFinished(65, MyCommon.jsonMsg("\u83b7\u53d6\u5931\u8d25, " + errorInfo));
    }
}
