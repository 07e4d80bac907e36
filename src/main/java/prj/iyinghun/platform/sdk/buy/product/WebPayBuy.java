/*
 * Runs one web payment. pay requests an order, opens the returned link in BuyWebViewActivity and
 * marks a payment as in progress. onDestroy later turns the code the page left in
 * BuyJSInterface.buyCode into the final result. Both paths report through result to the callback
 * given to pay.
 */
package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface;
import prj.iyinghun.platform.sdk.ui.webview.BuyWebViewActivity;

/**
 * 支付宝/微信支付：向服务器下单，用返回的支付链接（content.url）打开 BuyWebViewActivity 跳转支付 App。
 * 回到支付界面时（BuyManager.onResume -> onDestroy）上报结果：页面回传的 32/33/34，否则 37（以到账为准）
 */
public class WebPayBuy extends ProductBuy {

    public final int payType;

    /**
     * Set only once a pay page is opened, so onDestroy reports once per opened page and does
     * nothing when the order failed.
     */
    private boolean isPaying = false;

    public WebPayBuy(int payType) {
        this.payType = payType;
    }

    @Override
    public void pay(final Activity activity, HashMap<String, Object> params, ICallback callback) {
        // Replaced on every pay call, so a second pay before onDestroy sends both outcomes to the
        // newer callback.
        this.callback = callback;
        OrderRequester.getInstance().requestOrder(activity, payType, params, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == Constants.Buy.GET_ORDER_SUCCESS) {
                    String url = data.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        result(Constants.Buy.BUY_FAIL, MyCommon.jsonMsg("支付链接为空"));
                        return;
                    }
                    BnLog.i("WebPayBuy, open pay url: " + url);
                    // Cleared before the page opens so that a code left by an earlier payment is
                    // not read as this payment's result.
                    BuyJSInterface.buyCode = -1;
                    isPaying = true;
                    Intent intent = new Intent(activity, BuyWebViewActivity.class);
                    intent.putExtra("PARAM_URL", url);
                    activity.startActivity(intent);
                } else if (code == Constants.Buy.BUY_NET_WORK_ERROR) {
                    result(code, MyCommon.jsonMsg("网络异常"));
                } else {
                    // When the server sends data, it is passed through unchanged so the game sees
                    // the server's own failure message.
                    result(Constants.Buy.BUY_FAIL, data != null ? data : MyCommon.jsonMsg("创建订单失败"));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (!isPaying) {
            return;
        }
        isPaying = false;
        int code = BuyJSInterface.buyCode;
        // Any other value, including the -1 set in pay, goes to the unknown-result branch.
        if (code == Constants.Buy.BUY_SUCCESS || code == Constants.Buy.BUY_FAIL || code == Constants.Buy.BUY_CANCEL) {
            result(code, MyCommon.jsonMsg("支付结束"));
        } else {
            result(Constants.Buy.BUY_UNKNOWN, MyCommon.jsonMsg("支付关闭,结果请以游戏币到账为准"));
        }
    }

    private void result(int code, JSONObject data) {
        if (callback != null) {
            callback.onFinished(code, data);
        }
    }
}
