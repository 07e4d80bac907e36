/*
 * Shows a payment page in a web view built in onCreate from the PARAM_URL extra, with script
 * enabled and a BuyJSInterface exposed as android so the page can ask to leave. BuyWebViewClient
 * steers navigation. Links with an encoded prefix go to an outside app when one can handle them,
 * and other links load in place. When a page starts on a non-http URL or one matching
 * BuyManager.decodedValue, the URL is handed to the system and the screen finishes. The web view
 * and context sit in static fields, so the newest instance's values are the ones used.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public class BuyWebViewActivity extends Activity implements BuyJSInterface.QuitCallback {

    private String url;
    /**
     * Static, so it refers to the view of the most recently created instance; backToLastPage and
     * onPageStarted both reach the view through this field.
     */
    private static WebView webView;
    private BuyJSInterface buyJsInterface;
    /**
     * Assigned at the end of onCreate; the client uses it to start outside activities and to
     * resolve the scheme check.
     */
    private static Context appContext;
    private static String paramUrlKey = "PARAM_URL";
    /**
     * False for the first second after creation, so back presses in that window do nothing.
     */
    private boolean backEnabled = false;
    private boolean pageLoaded = false;
    private boolean redirectedToPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置当前显示方式
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        webView = new WebView(BuyWebViewActivity.this);

        WebSettings webSettings = webView.getSettings();
        //设置可与Javascript交互
        webSettings.setJavaScriptEnabled(true);
        //设置可使用本地存储
        webSettings.setDomStorageEnabled(true);
        //设置可以缓存应用缓存
        webSettings.setAppCacheEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new BuyWebViewClient());

        buyJsInterface = new BuyJSInterface();
        // Pages reach the bridge as window.android, and its back2Game calls land in this
        // activity's backToGame once setQuitInterface below has run.
        webView.addJavascriptInterface(buyJsInterface,"android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only for debuggable builds on KitKat
            // or newer.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                webView.setWebContentsDebuggingEnabled(true);
            }
        }

        buyJsInterface.setQuitInterface(this);

        Bundle extras = getIntent().getExtras();
        // With no extras at all the URL is empty; extras without the key give null from getString.
        url = extras != null ? extras.getString(paramUrlKey) : "";

        webView.loadUrl(url);
        setContentView(webView);

        appContext = this;

        // Posted to the main looper with a 1000 ms delay, which opens the back key only after the
        // page has had a second to start.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                backEnabled = true;
            }
        }, 1000);
    }

    // region 辅助方法

    private void initWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new BuyWebViewClient());
        buyJsInterface = new BuyJSInterface();
        webView.addJavascriptInterface(buyJsInterface, "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                webView.setWebContentsDebuggingEnabled(true);
            }
        }
        buyJsInterface.setQuitInterface(this);
    }

    // 判断是否有应用能处理该 scheme 的 Intent
    public static boolean isSchemeSupported(Context appContext) {
        // Builds a VIEW intent for a fixed URI decoded from Base64 and returns whether the package
        // manager resolves any activity for it; the parameter shadows the static field of the same
        // name.
        String scheme = new String(Base64.decode("YWxpcGF5czovL3BsYXRmb3JtYXBpL3N0YXJ0QXBw", 0));
        Uri uri = Uri.parse(scheme);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(appContext.getPackageManager()) != null;
    }

    // endregion

    // region WebView 回调

    final class BuyWebViewClient extends WebViewClient {

        /**
         * Points at the enclosing activity, so the flag set below and the finish calls act on it.
         */
        private BuyWebViewActivity activity = BuyWebViewActivity.this;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefix decoded from Base64 on every call; it alone decides which links leave the web
            // view.
            String schemePrefix = new String(Base64.decode("YWxpcGF5", 0));
            // A prefixed URL with a resolvable app is opened outside and flagged; a prefixed URL
            // without one is neither opened nor loaded, so that navigation simply stops.
            if (url.startsWith(schemePrefix) && isSchemeSupported(appContext)) {
                Intent schemeIntent = new Intent();
                schemeIntent.setAction(Intent.ACTION_VIEW);
                schemeIntent.setData(Uri.parse(url));
                appContext.startActivity(schemeIntent);
                activity.redirectedToPay = true;
            }

            // Any other URL is loaded by hand, and returning true tells the view the client has
            // handled every link itself.
            if (!url.startsWith(schemePrefix)) {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A match is handed to the system and the view destroyed; the screen finishes even
            // when starting fails, and that failure is also uploaded.
            if (url.startsWith(BuyManager.decodedValue)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    appContext.startActivity(intent);
                    webView.destroy();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    UploadCrash.getInstance().uploadErrInfo("支付-[BuyWebViewActivity]跳转微信失败", e, true);
                }
                activity.finish();
            } else if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    appContext.startActivity(intent);
                    webView.destroy();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                activity.finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so that page is never shown.
            handler.cancel();
        }
    }

    // endregion

    @Override
    public void onBackPressed() {
        BnLog.i(getClass().getSimpleName() + ", onBackPressed");
        // backToGame only finishes, so after the first second back closes the screen rather than
        // stepping through page history.
        if (backEnabled) {
            backToGame();
        }
    }

    @Override
    public final void close() {
        this.finish();
    }

    @Override
    public final void backToGame() {
        BnLog.i("back2Game");
        this.finish();
    }

    @Override
    public final void backToLastPage() {
        // Posted to the UI thread because bridge calls arrive on a separate thread while the web
        // view must be used on its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    BnLog.i("back2LastPage");
                    // On the first page there is no history, so the call does nothing.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }

                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BnLog.e("Buy onResume");
    }

    @Override
    protected void onDestroy() {
        BnLog.d("WebViewActivity onDestroy......");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BnLog.e("onActivityResult......");
    }

    private static Context getAppContext() {
        return appContext;
    }
}
