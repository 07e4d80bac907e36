/*
 * Routes link navigation in a WebView to handlers set by the host. A custom scheme goes to the
 * scheme handler as split URL parts. weixin and other non-web links go to the intent handler. http
 * and https links ask the http handler whether to block them. A route applies only when its
 * handler is set; otherwise the URL falls through to the next rule and finally to the default
 * WebViewClient behaviour. Load errors are passed to the error handler, and SSL errors cancel the
 * load.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prj.iyinghun.platform.sdk.ui.mwebview.iapi.JsCallback;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.UrlInterceptor;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.UrlListCallback;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.WebViewCallback;

public final class RoutingWebViewClient extends WebViewClient {

    private Context context;
    private UrlListCallback schemeHandler;
    private JsCallback intentHandler;
    private UrlInterceptor httpHandler;
    private WebViewCallback errorHandler;

    public RoutingWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] parts = url.split("://|/");
            if (null != parts && parts.length > 1) {
                // 客服端主动处理handleSchemeUrl
                if (parts[0].equals("f23ed13e")) {
                    if (null != schemeHandler) {
                        schemeHandler.onUrlsResult(parts);
                        return true;
                    }
                }

                // 微信处理
                if (parts[0].equals("weixin")) {
                    if (null != intentHandler) {
                        intentHandler.onJsCall("weixin", url);
                        return true;
                    }
                }

                // https或http拦截
                if (parts[0].equals("https") || parts[0].equals("http")) {
                    // When set, the http handler's answer is final; false lets the WebView load
                    // the page itself.
                    if (null != httpHandler) {
                        return httpHandler.shouldIntercept(url);
                    }
                }
            }
            // 电话及其他链接拦截
            if (null != intentHandler) {
                if (url.startsWith("tel")) {
                    intentHandler.onJsCall("tel", url);
                } else {
                    intentHandler.onJsCall("unknown", url);
                }
                return true;
            }
        }
        // The default behaviour decides only when no handler took the URL.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The default handling runs first. This request-based overload is only called from API 23
        // onward, so older devices never reach the error handler through it.
        super.onReceivedError(view, request, error);
        if (null != errorHandler) {
            errorHandler.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书校验失败时拒绝加载
        if (null != sslErrorHandler) {
            sslErrorHandler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Each handler is read when a navigation happens, so handlers can be set or replaced at any
     * time.
     */
    public void setSchemeHandler(UrlListCallback callback) {
        this.schemeHandler = callback;
    }

    public void setIntentHandler(JsCallback callBack) {
        this.intentHandler = callBack;
    }

    public void setHttpHandler(UrlInterceptor handler) {
        this.httpHandler = handler;
    }

    public void setErrorHandler(WebViewCallback errorHandler) {
        this.errorHandler = errorHandler;
    }
}
