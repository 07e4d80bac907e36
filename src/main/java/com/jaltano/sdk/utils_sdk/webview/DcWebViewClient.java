/*
 * Routes WebView navigation requests to optional interceptors set by the host, and forwards page
 * lifecycle events to a progress listener. shouldOverrideUrlLoading splits the URL and checks its
 * scheme, in order, against the DcConstant.INTERCEPT scheme, the DcConstant.WEIXIN scheme and
 * HTTP(S). Anything not claimed there goes to a catch-all external interceptor. Every SSL error
 * cancels the load, and the remaining overrides defer to the base WebViewClient.
 */
package com.jaltano.sdk.utils_sdk.webview;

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

import com.jaltano.sdk.utils_sdk.webview.iapi.DcOnProgressListener;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebExternalIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebHttpIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebIntercept;

public class DcWebViewClient extends WebViewClient {
    /**
     * 默认拦截器
     **/
    private DcWebIntercept dcWebIntercept;

    /**
     * 外部拦截器
     **/
    private DcWebExternalIntercept dcWebExternalIntercept;

    /**
     * HTTP
     **/
    private DcWebHttpIntercept dcWebHttpIntercept;
    private DcOnProgressListener dcOnProgressListener;

    private Context context;

    public DcWebViewClient(Context context) {
        this.context = context;

    }

    @SuppressWarnings("unused")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] params = url.split("://|/");
            if (params != null && params.length > 1) {
                if (params[0].equals(DcConstant.INTERCEPT)) {
                    if (dcWebIntercept != null) {
                        // The whole split array is handed over, and returning true stops WebView
                        // from loading the URL.
                        dcWebIntercept.interceptResult(params);
                        return true;
                    }
                }

                if (params[0].equals(DcConstant.WEIXIN)) {
                    if (dcWebExternalIntercept != null) {
                        dcWebExternalIntercept.externalInterceptResult(DcConstant.WEIXIN, url);
                        return true;
                    }
                }
                // For HTTP(S) the HTTP interceptor alone decides whether loading is overridden;
                // when none is set, control falls through to the external handler below.
                if (params[0].equals(DcConstant.HTTPS) || params[0].equals(DcConstant.HTTP)) {
                    if (dcWebHttpIntercept != null) {
                        return dcWebHttpIntercept.httpInterceptResult(url);
                    }
                }
            }
            // Any URL not claimed above goes to the external interceptor when one is present,
            // tagged TEL if it starts with that prefix and UNKNOWN otherwise, and WebView does not
            // load it. This includes http URLs when no HTTP interceptor is set.
            if (dcWebExternalIntercept != null) {
                if (url.startsWith(DcConstant.TEL)) {
                    dcWebExternalIntercept.externalInterceptResult(DcConstant.TEL, url);
                } else {
                    dcWebExternalIntercept.externalInterceptResult(DcConstant.UNKNOWN, url);
                }

                return true;
            }
        }

        // With no external interceptor, the base class decides.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (dcOnProgressListener != null) {
            dcOnProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the listener is notified here; the base implementation is not called.
        if (dcOnProgressListener != null) {
            dcOnProgressListener.onPageFinished(view, url);
        }
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (dcOnProgressListener != null) {
            dcOnProgressListener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the request, so the page never proceeds past it.
        handler.cancel();
    }

    @SuppressWarnings("unused")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    /**
     * 设置默认拦截器
     *
     * @param dcWebIntercept 参数
     */
    public void setDcWebIntercept(DcWebIntercept dcWebIntercept) {
        this.dcWebIntercept = dcWebIntercept;
    }

    /**
     * 设置外部拦截器
     *
     * @param dcWebExternalIntercept 参数
     */
    public void setDcWebExternalIntercept(DcWebExternalIntercept dcWebExternalIntercept) {
        this.dcWebExternalIntercept = dcWebExternalIntercept;
    }

    /**
     * 设置HTTP拦截器
     *
     * @param dcWebHttpIntercept 参数
     */
    public void setDcWebHttpIntercept(DcWebHttpIntercept dcWebHttpIntercept) {
        this.dcWebHttpIntercept = dcWebHttpIntercept;
    }

    /**
     * 设置DC拦截器监听
     *
     * @param dcOnProgressListener 参数
     */
    public void setDcOnProgressListener(DcOnProgressListener dcOnProgressListener) {
        this.dcOnProgressListener = dcOnProgressListener;
    }

    /**
     * The empty body means resource loads produce no callback.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
    }
}
