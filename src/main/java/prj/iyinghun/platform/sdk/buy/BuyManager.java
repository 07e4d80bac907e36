/*
 * Process-wide singleton that starts a purchase and keeps the caller's ICallback for the payment
 * screens to report through. startPay stores the callback and params, then opens either
 * BuyActivity with the order JSON or WebViewActivity with a buy URL, as the channel configuration
 * decides. invokePay, called back from those screens, resets PayTypeFactory, creates a ProductBuy
 * for the given type and runs it. The last created ProductBuy is kept so that onResume can reach
 * it.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.buy.product.ProductBuy;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;
import prj.iyinghun.platform.sdk.ui.webview.WebViewActivity;

public final class BuyManager {
	private static BuyManager instance = new BuyManager();
	/**
	 * Empty until the first startPay, which overwrites it each time with the Base64-decoded form
	 * of encodedValue.
	 */
	public static String decodedValue = "";
	// BASE 64
	private static String encodedValue = "d2VpeGluOi8vd2FwL3BheT8=";

	/**
	 * Null until the first startPay; each call replaces it, so results from an earlier purchase go
	 * to the newest caller.
	 */
	private ICallback callback;

	private ProductBuy productPayment;

	private boolean isPaying = false;

	private BuyManager() {
	}

	public static BuyManager getInstance() {
		return instance;
	}

	/**
	 * 开始支付，按渠道配置启动 BuyActivity 或 WebViewActivity
	 */
	public final void startPay(Activity activity, HashMap<String, Object> params, ICallback callback) {
		this.callback = callback;

		decodedValue = new String(Base64.decode(encodedValue, 0));

		BnLog.i("buy params: " + params);
		JavaInterface.setPayParams(HttpParam.map2JsonString(params));
		// Query values are appended as they are: amount 600 and product_name "Gem" give BUY_URL +
		// "?total_fee=600&product=Gem".
		String urlStr = COMMON_URL.URL.BUY_URL + "?"
				+ "total_fee=" + params.get("amount") + "&"
				+ "product=" + params.get("product_name");

		// invokePay checks the same flag again to choose where its params come from, so it must
		// not change between the two calls.
		if (ChannelManager.getInstance().isBuyActivity()){
			Intent intent = new Intent(activity, BuyActivity.class);
			intent.putExtra("order_info", HttpParam.map2JsonString(params));
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent(activity, WebViewActivity.class);
			BnLog.i("buy url: " + urlStr);
			BnLog.i("启动 WebViewActivity..................................................");
			intent.putExtra("PARAM_URL", urlStr);
			intent.putExtra("BASIC_PARAMS", HttpParam.map2JsonString(params));
			activity.startActivity(intent);
		}
	}

	/**
	 * 用来记 log 和 设置 params
	 */
	private static void logAndSetParams(HashMap<String, Object> params) {
		// log 下
		BnLog.i("buy params: " + params);
		// 设置至 JavaInterface 中
		JavaInterface.setPayParams(HttpParam.map2JsonString(params));
	}

	public final ICallback getCallback() {
		return callback;
	}

	private void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 调起支付
	 */
	public final void invokePay(Activity context, PayTypeFactory.PayType payType,
								 JSONObject params, ICallback callback) {
		BnLog.i(getClass().getSimpleName() + ", invokePay(context, buyType, prams), buyType: " + payType
				+ ", params: " + params);
		// 重置 Factory
		PayTypeFactory.reset();

		// 第二步，通过 Factory 方式得到对象
		productPayment = PayTypeFactory.create(payType);

		// 第三部，支付
		if (productPayment != null) {
			// On the WebView path the params are read from the calling WebViewActivity, so the
			// context must be one; any other Activity fails the cast.
			if (ChannelManager.getInstance().isBuyActivity()){
				BnLog.d(params.toString());
				productPayment.pay(context, HttpParam.jsonToMap(params), callback);
			}else{
				productPayment.pay(context, ((WebViewActivity)context).getBasicParams(), callback);
			}
		} else {
			// Unsupported type: show a toast, log it and upload an error record; the callback is
			// not invoked on this path.
			Toast.makeText(context, "不支持的支付类型", Toast.LENGTH_SHORT).show();
			// 上报存错误日志
			BnLog.e("invalid buy type");
			UploadCrash.getInstance().uploadErrInfo("支付-不支持的支付类型", "不支持的支付类型", true);
		}
	}

	public final void onResume(Context context) {
		// Calls onDestroy on the most recently created payment object; does nothing before the
		// first invokePay has produced one.
		if (productPayment != null) {
			productPayment.onDestroy();
		}
	}
}
