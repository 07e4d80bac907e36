/*
 * Eagerly created singleton that opens WebViewFragment as a full-screen dialog. The shorter
 * overloads default isShowBar to false and the callback to null, and all of them funnel into the
 * four-argument version.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.os.Bundle;

import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

public class WebViewManager {
	private static final String TYPE = "fsWebView";
	public final static WebViewManager instance = new WebViewManager();

	public static WebViewManager getInstance() {
		return instance;
	}

	public void showFullScreenWebView(Activity activity, String url) {
		showFullScreenWebView(activity, url,false);
	}

	public void showFullScreenWebView(Activity activity, String url,boolean isShowBar) {
		showFullScreenWebView(activity, url,isShowBar, null);
	}

	public void showFullScreenWebView(Activity activity, String url,UtilsCallback callback) {
		showFullScreenWebView(activity, url,false, callback);
	}

	/**
	 * The bundle keys must match those read in the fragment's initData; any throwable, such as
	 * from a null activity, is swallowed, so nothing is shown and no error reaches the caller.
	 */
	public void showFullScreenWebView(Activity activity, String url,boolean isShowBar, UtilsCallback callback) {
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
