/*
 * Shows a URL full-screen inside a dialog fragment backed by a BaseWebView. onCreateView builds
 * the root view once, initView adds a centered spinner, and initData reads "url" and "isShowBar"
 * from the bundle. initData then either wraps the WebView in a NavBarView or adds it directly, and
 * loads the URL with the BaseWebView's headers. Progress callbacks hide the spinner and refresh
 * the nav bar title, and an error on the opened page shows a toast. onDestroy destroys the WebView
 * and then notifies the caller's callback.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;
import com.jaltano.sdk.utils_sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils_sdk.ui.DisplayUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;
import com.jaltano.sdk.utils_sdk.ui.UIManager;

import org.json.JSONObject;

public class WebViewFragment extends BaseDialogFragment implements
		View.OnClickListener, BaseWebView.OnActivityPosterInterceptListener,
		BaseWebView.OnDcInterceptListener, BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {
	private final String TAG = "WebViewFragment";
	private WebView webView;
	private View rootView;
	private String url;
	private RelativeLayout layout_fragment;
	private FrameLayout frameLayout;
	private ProgressBar progressBar;
	private NavBarView navBarView;
	private BaseWebView baseWebView;
	/**
	 * Read from the bundle; when true the WebView is placed inside a NavBarView instead of
	 * directly in frameLayout.
	 */
	private boolean isShowBar;

	public WebViewFragment() {
	}

	@Override
	protected int getLayoutResId() {
		return UIManager.getLayout("iyh_fragment_container");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// rootView is cached, so a later onCreateView call reuses the built view instead of
			// creating a second WebView and reloading the page.
			if (rootView == null) {
				rootView = super.onCreateView(inflater, container, savedInstanceState);
				initView();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			dismiss();
			ToastUtils.showText("页面加载失败");
		}
		return rootView;
	}

	public void initView() {
		layout_fragment = (RelativeLayout) rootView.findViewById(UIManager.getID("iyh_layout_fragment"));
		frameLayout = (FrameLayout) rootView.findViewById(UIManager.getID("iyh_frameLayout"));

		// The 50dp square spinner is added after layout_fragment's existing children, so it draws
		// on top of them while centered.
		RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(
				DisplayUtils.dp2px(50), DisplayUtils.dp2px(50));
		vLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		vLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar = new ProgressBar(getActivity(), null,
				android.R.attr.progressBarStyle);
		progressBar.setLayoutParams(vLayoutParams);

		// One params object serves both views, making each fill its parent.
		RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(frameLayoutParams);
		layout_fragment.setLayoutParams(frameLayoutParams);
		layout_fragment.addView(progressBar);

		initData();
	}

	public void initData() {
		// The spinner is shown before the url check, so with an empty url it stays visible and
		// nothing loads.
		showProgress(View.VISIBLE);
		Bundle bundleInfo = getBundleInfo();
		url = bundleInfo.getString("url");
		isShowBar = bundleInfo.getBoolean("isShowBar");
		// Returning here leaves webView and baseWebView null, which is why onDestroy,
		// onActivityResult and interceptHttp check for null.
		if (TextUtils.isEmpty(url))
			return;
		baseWebView = new BaseWebView(getActivity(), BaseWebView.FULL_SCREEN);
		baseWebView.setOnProgressListener(this);
		baseWebView.setOnDcInterceptListener(this);
		baseWebView.setOnActivityPosterInterceptListener(this);
		baseWebView.setFragment(this);
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		webView = baseWebView.getWebView();
		webView.setLayoutParams(webViewLayoutParams);
		// NavBarView receives the WebView in its constructor, so the bar view is added to
		// frameLayout in its place, and the background gets the same color the manager sets on the
		// dialog.
		if (isShowBar){
			navBarView = new NavBarView(getActivity(), "", webView,this);
			frameLayout.addView(navBarView);
			layout_fragment.setBackgroundColor(Color.parseColor("#1E80CB"));
		}else{
			frameLayout.addView(webView);
		}
		webView.loadUrl(url, baseWebView.getHeaders(""));
	}

	@Override
	public void interceptClose(int closeFlag) {
		dismiss();
	}

	@Override
	public void interceptGo(String url, String extra) {
		// This local BaseWebView shadows the field, so the URL loads with headers built from extra
		// in a separate WebView and the fragment's own page is left unchanged.
		BaseWebView baseWebView = new BaseWebView(getActivity(), BaseWebView.FULL_SCREEN);
		baseWebView.setOnDcInterceptListener(this);
		baseWebView.getWebView().loadUrl(url, baseWebView.getHeaders(extra));
	}

	@Override
	public void interceptAdPoster(String adLinkUrl, String image,
			String adName, String adReport) {
	}

	public void showProgress(int visibility) {
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap facIcon) {
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Every progress update above 60 hides the spinner and refreshes the title; for example,
		// both 70 and 100 do this, while 50 does nothing.
		if (newProgress > 60){
			if (navBarView != null){
				navBarView.setWebViewTitle(view.getTitle());
			}
			showProgress(View.GONE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		String failureUrl = view.getUrl();
		String loadUrl = this.url;
		if (this.url != null && this.url.contains("?")) {
			loadUrl = this.url.substring(0, this.url.indexOf("?")) + "/"
					+ this.url.substring(this.url.indexOf("?"));
		}
		// A null or empty current URL ends the handler without a toast.
		if (TextUtils.isEmpty(failureUrl)){
			return;
		}
		// Only errors while the WebView is still on the opened page, in one of its three slash
		// forms, show a toast; errors elsewhere are ignored.
		if (failureUrl.equals(this.url) || failureUrl.equals(loadUrl) || failureUrl.equals(loadUrl + "/")) {
			ToastUtils.showText("页面加载失败");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed before the callback runs, and any throwable is caught so the
		// fragment's destruction still completes.
		try {
			if (webView != null) {
				webView.removeAllViews();
				webView.destroy();
			}
			UtilsCallback callBack = getCallBack();
			if (callBack != null) {
				// Each destroy with a callback set reports 1 and an empty JSON object.
				callBack.onFinished(1,new JSONObject());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to baseWebView, which is null when no URL was loaded.
		if (baseWebView != null) {
			baseWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void interceptHttp(String url) {
		// The new URL loads in the current WebView with empty-extra headers, and nothing happens
		// before initData has created both objects.
		if (webView != null && baseWebView != null) {
			webView.loadUrl(url, baseWebView.getHeaders(""));
		}
	}

}
