/*
 * Owns one WebView and serves as every handler of its RoutingWebViewClient. Command URLs arrive
 * split into parts in onUrlsResult, other schemes in onJsCall, plain links in shouldIntercept, and
 * load errors in onReceivedError. Results go out through three optional listeners, each checked
 * for null, so the controller works with any of them unset. Listeners may be set after
 * construction, because the callbacks read the fields only when a page event happens.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.JsCallback;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.UrlInterceptor;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.UrlListCallback;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.WebViewCallback;

/**
 * Builds a WebView whose links go through RoutingWebViewClient: f23ed13e://action/... commands
 * (pclose, go, copy, fly, outweb, poster), weixin/tel and other schemes to the system, downloads to
 * the browser. Page progress and errors go to the PageListener.
 */
public final class WebViewController implements UrlListCallback, JsCallback, UrlInterceptor, WebViewCallback {
    private Activity activity;
    private WebView webView;
    private PageListener pageListener;
    private NavigationListener navigationListener;
    private PosterCallback posterCallback;

    public WebViewController(Activity activity, String tag) {
        this.activity = activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Text zoom is fixed at 100 so the system font size does not rescale pages.
        settings.setTextZoom(100);
        // Lets page script open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 页面据此识别 SDK, 改用 f23ed13e:// 指令
        settings.setUserAgentString(settings.getUserAgentString() + " f23ed13e");
        // The shared CookieManager accepts cookies for the whole process, not only for this
        // WebView.
        CookieManager.getInstance().setAcceptCookie(true);
        RoutingWebViewClient client = new RoutingWebViewClient(activity);
        client.setSchemeHandler(this);
        client.setIntentHandler(this);
        client.setHttpHandler(this);
        client.setErrorHandler(this);
        webView.setWebViewClient(client);
        // Only progress is forwarded from here; page errors come through the client's error
        // handler.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pageListener != null) {
                    pageListener.onProgress(view, newProgress);
                }
            }
        });
    }

    /**
     * Always returns a new mutable map. A null or empty referer gives an empty map;
     * buildRefererHeaders("x") gives {Referer=x}.
     */
    public static Map<String, String> buildRefererHeaders(String referer) {
        Map<String, String> headers = new HashMap<>();
        if (referer != null && !referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setPosterCallback(PosterCallback posterCallback) {
        this.posterCallback = posterCallback;
    }

    /**
     * parts[1] is the action, and parts[2] and parts[3] are its optional URL-encoded arguments;
     * for go the second of these is the referer. For example, {"c", "go", "a%2Fb"} calls
     * onGo("a/b", ""). Unknown actions fall through the switch. A missing action index, a failed
     * decode or a failed intent is caught and logged.
     */
    @Override
    public void onUrlsResult(String[] parts) {
        try {
            // The first argument is decoded once up front, so every action sees the same decoded
            // value, or "" when it is absent.
            String arg = parts.length > 2 ? URLDecoder.decode(parts[2], "utf-8") : "";
            switch (parts[1]) {
                case "pclose":
                    if (navigationListener != null) navigationListener.onClose();
                    break;
                case "go":
                    if (navigationListener != null) navigationListener.onGo(arg, parts.length > 3 ? URLDecoder.decode(parts[3], "utf-8") : "");
                    break;
                case "copy":
                    // The "text" label is only shown by the system; the copied value is arg.
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", arg));
                    MyCommon.showText(activity, "复制成功");
                    break;
                // fly and outweb both leave the app with ACTION_VIEW on arg.
                case "fly":
                case "outweb":
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
                    break;
                case "poster":
                    if (posterCallback != null) posterCallback.onPosterTriggered();
                    break;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onJsCall(String type, String data) {
        try {
            activity.startActivity(new Intent("tel".equals(type) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(data)));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            if ("weixin".equals(type)) {
                MyCommon.showText(activity, "请确认是否已安装微信App");
            }
        }
    }

    @Override
    public boolean shouldIntercept(String url) {
        // The extension is the text after the last dot of the whole URL, query included; for
        // "a/b.apk" it is "apk". A URL with no dot checks its whole string.
        String[] urlItem = url.split("\\.");
        // If FileTypeRegistry knows the extension, the URL is handed to the system as an
        // ACTION_VIEW intent through onJsCall and is not loaded in the WebView.
        if (FileTypeRegistry.getInstance().hasExtension(urlItem[urlItem.length - 1])) {
            MyCommon.showText(activity, "当前为 文件下载 , 请使用浏览器打开");
            onJsCall("unknown", url);
            return true;
        }
        // Other URLs are loaded here with no Referer header; both branches return true.
        webView.loadUrl(url, buildRefererHeaders(""));
        return true;
    }

    /**
     * Page start and finish are not forwarded to any listener.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Only the WebView is passed on; the listener gets no request or error details.
        if (pageListener != null) {
            pageListener.onPageError(webView);
        }
    }

    public interface PosterCallback {
        void onPosterTriggered();
    }

    public interface NavigationListener {
        void onClose();

        void onGo(String url, String referer);
    }

    public interface UrlCallback {
        void onUrlIntercepted(String url);
    }

    public interface PageListener {
        void onProgress(WebView webView, int progress);

        void onPageError(WebView webView);

        void onPageShown();

        void onPageHidden();
    }
}
