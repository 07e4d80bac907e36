package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.os.Bundle;

import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

/**
 * Single shared entry point. Overloads default isShowBar to false and the callback to null.
 */
public class WebViewManager {
	private static final String TYPE = "fsWebView";
	public final static WebViewManager instance = new WebViewManager();

	public static WebViewManager getInstance() {
		return instance;
	}

	public void showFullScreeWebView(Activity activity, String url) {
		showFullScreeWebView(activity, url,false);
	}

	public void showFullScreeWebView(Activity activity, String url,boolean isShowBar) {
		showFullScreeWebView(activity, url,isShowBar, null);
	}

	public void showFullScreeWebView(Activity activity, String url,UtilsCallback callback) {
		showFullScreeWebView(activity, url,false, callback);
	}

	/**
	 * The bundle keys must match those read in WebViewFragment.initData. TYPE is both the view
	 * type and the fragment tag. Any failure, such as a null activity, is swallowed and no dialog
	 * shows.
	 */
	public void showFullScreeWebView(Activity activity, String url,boolean isShowBar, UtilsCallback callback) {
		try {
			WebViewFragment webViewFragment = new WebViewFragment();
			Bundle bundleInfo = new Bundle();
			bundleInfo.putString("url", url);
			bundleInfo.putBoolean("isShowBar", isShowBar);
			webViewFragment.setDialogBackgroundColor("#1E80CB");
			webViewFragment.setBundleInfo(bundleInfo);
			webViewFragment.setViewType(TYPE);
			webViewFragment.setCallBack(callback);
			webViewFragment.show(activity.getFragmentManager(), TYPE);
		} catch (Throwable e) {
		}
	}
}
