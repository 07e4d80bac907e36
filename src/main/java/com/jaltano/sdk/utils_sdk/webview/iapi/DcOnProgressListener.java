/*
 * Receives page-start, page-finish and resource-error events from a WebView, together with the URL
 * or request involved.
 */
package com.jaltano.sdk.utils_sdk.webview.iapi;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface DcOnProgressListener {
	public void onPageStarted(WebView webView,String url,Bitmap bitmap);
	public void onPageFinished(WebView webView,String url);
	public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error);
}
