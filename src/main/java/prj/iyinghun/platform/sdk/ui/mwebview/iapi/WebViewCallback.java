/*
 * Relays a web view's page start, page finish and request error events to a listener, passing the
 * view along with the URL or request involved.
 */
package prj.iyinghun.platform.sdk.ui.mwebview.iapi;

import android.graphics.Bitmap;

public interface WebViewCallback {
    void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon);
    void onPageFinished(android.webkit.WebView webView, String url);
    void onReceivedError(android.webkit.WebView webView, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error);
}
