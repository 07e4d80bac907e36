/*
 * Builds and configures a WebView, then turns the page events and intercepted links reported by
 * DcWebViewClient into actions. The constructor runs init once, which prepares WebFileType,
 * creates the WebView and wires both clients. It registers this object as every client callback,
 * so externalInterceptResult, httpInterceptResult, interceptResult and the page progress methods
 * are all called back here. Those methods route by link type, by the tag given at construction and
 * by the action word in result[1]. They start system intents, copy text, or pass parsed values to
 * whichever listener the host has set, and an event whose listener is unset does nothing.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.ui.DisplayUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcOnProgressListener;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebExternalIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebHttpIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebIntercept;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

public class BaseWebView implements DcOnProgressListener, DcWebExternalIntercept, DcWebHttpIntercept, DcWebIntercept {

    private WebView mWebView;
    private WebSettings mWebSettings;
    private Activity activity;
    private DcWebViewClient dcWebViewClient;
    private DcWebChromeClient dcWebChromeClient;

    private OnDcInterceptListener onDcInterceptListener;
    private OnDcGameSpiritListener onDcGameSpiritListener;
    private OnExternalInterceptListener onExternalInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnActivityPosterInterceptListener onActivityPosterInterceptListener;

    private OnProgressListener onProgressListener;
    /**
     * Holds one of the constants below. httpInterceptResult sends plain web links to the http
     * listener when the tag is BULLETIN or UPDATE, and loads them in place otherwise.
     */
    private String tag;

    /**
     * 游戏公告-H5
     */
    public static final String BULLETIN = "bulletin_board";
    /**
     * 联系客服-H5
     */
    public static final String TEL_SERVICE = "tel_service";
    /**
     * 游戏论坛-H5
     */
    public static final String FORUM = "forum";
    public static final String EXERCISE = "exercise";
    /**
     * 个人中心-H5
     */
    public static final String PERSONAL_CENTER = "personal_center";
    /**
     * 礼包
     */
    public static final String GIFT = "gift";
    /**
     * 活动
     */
    public static final String GAME_ACTIVITY = "game_activity";
    /**
     * 游戏精灵
     */
    public static final String GAME_SPIRIT = "game_spirit";
    /**
     * 全屏H5
     */
    public static final String FULL_SCREEN = "full_screen";

    public static final String H5_GAME = "h5_game";
    /**
     * 游戏充值
     */
    public static final String BUY = "buy";
    /**
     * 更新
     */
    public static final String UPDATE = "update";
    public static final String PROTOCOL = "protocol";


    /**
     * The activity is kept for starting intents and reaching system services. The WebView itself
     * is built on the application context.
     */
    public BaseWebView(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;

        init();
    }

    /**
     * Any failure during setup is swallowed, which can leave mWebView or the clients null. Later
     * calls such as getWebView, setOnProgressListener and setFragment depend on this step having
     * succeeded.
     */
    private void init() {
        try {
            // WebFileType must be ready before httpInterceptResult checks link extensions.
            WebFileType.getInstance().init();

            initView();

            initSetting();

        } catch (Throwable throwable) {
        }
    }

    private void initView() {
        mWebView = new WebView(activity.getApplicationContext());
    }


    /**
     * Adds a Referer header only for a non-empty uri. httpInterceptResult passes "", so its loads
     * carry no extra headers.
     */
    public HashMap<String, String> getHeaders(String uri) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(uri)) {
            map.put("Referer", uri);
        }
        return map;
    }

    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // A fixed 100 percent text zoom stops page text from following the system font scale.
        mWebSettings.setTextZoom(100);
        // Appends DcConstant.INTERCEPT to the default user agent, so every page loaded here sends
        // that token with its requests.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " " + DcConstant.INTERCEPT);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets pages start audio and video without a tap.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        CookieManager.getInstance().setAcceptCookie(true);
        // 仅在可调试包中开启 WebView 远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // This object is registered for all four client callbacks, so intercepted links and page
        // events come back to the methods below.
        dcWebViewClient = new DcWebViewClient(activity);
        dcWebViewClient.setDcWebIntercept(this);
        dcWebViewClient.setDcWebExternalIntercept(this);
        dcWebViewClient.setDcWebHttpIntercept(this);
        dcWebViewClient.setDcOnProgressListener(this);
        mWebView.setWebViewClient(dcWebViewClient);

        // The chrome client is kept in a field because the progress listener, the fragment and
        // activity results are passed to it later.
        dcWebChromeClient = new DcWebChromeClient(activity);
        mWebView.setWebChromeClient(dcWebChromeClient);

    }

    @Override
    public void externalInterceptResult(String type, String url) {

        // Types other than WEIXIN, TEL and UNKNOWN are ignored.
        switch (type) {
            case DcConstant.WEIXIN:
                interceptFromWx(url);
                break;
            case DcConstant.TEL:
                telInterceptResult(url);
                break;
            case DcConstant.UNKNOWN:
                interceptFromApp(url);
                break;
        }

    }

    @Override
    public boolean httpInterceptResult(String url) {

        String[] urlItem = url.split("\\.");
        if (WebFileType.getInstance().isWebFileType(urlItem[urlItem.length - 1])) {
            ToastUtils.showText("当前为 文件下载 , 请使用浏览器打开");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        // Only BULLETIN and UPDATE views hand plain links to the http listener instead of loading
        // them.
        switch (tag) {
            case BULLETIN:
            case UPDATE:
                interceptFromHttp(url);
                return true;
        }
        // Every other tag loads the link in this same WebView. The method returns true on every
        // path.
        mWebView.loadUrl(url, getHeaders(""));
        return true;
    }

    @Override
    public void interceptResult(String[] result) {
        BnLog.d("interceptResult result:" + Arrays.toString(result));

        // result[1] holds the action word, and result[2] and result[3] hold its URL-encoded
        // parameters. Unknown actions are ignored, and FLY_WEB and OUT_WEB both open the link
        // outside the app.
        switch (result[1]) {
            case DcConstant.CLOSE_WEB:
                interceptFromClose(result);
                break;
            case DcConstant.FLY_WEB:
            case DcConstant.OUT_WEB:
                interceptFromFly(result);
                break;
            case DcConstant.COPY_WEB:
                interceptFromCopy(result);
                break;
            case DcConstant.INPUT_TEXT:
                interceptSetInputText(result);
                break;
            case DcConstant.GO_WEB:
                interceptFromGo(result);
                break;
            case DcConstant.POSTER:
                interceptFromPoster(result);
                break;

        }

    }

    /**
     * Needs at least four elements. result[2] is "slot,amount", and the amount is decoded only
     * when the slot is "reward". result[3] is "adType,a,b", and only its second and third pieces
     * are joined as buttonInfo. For example, [.., poster, "reward,10%25", "video,ok,no"] gives
     * ("reward", "10%", "video", "ok,no").
     */
    protected void interceptFromPoster(String[] result) {
        if (onActivityPosterInterceptListener == null)
            return;
        try {
            if (result.length >= 4) {
                String[] param2 = result[2].split(",");
                String slotAdCode = param2[0];
                String rewardAmount = "";
                if (slotAdCode.equals("reward") && param2.length >= 2) {
                    rewardAmount = URLDecoder.decode(param2[1], "utf-8");
                }
                String[] param3 = result[3].split(",");
                String adType = param3[0];
                String buttonInfo = "";
                if (param3.length >= 3) {
                    buttonInfo = param3[1] + "," + param3[2];
                }
                onActivityPosterInterceptListener.interceptAdPoster(slotAdCode, rewardAmount, adType, buttonInfo);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * A missing flag reports 0, and a flag of "1" or "2" is passed on. Any other value reports
     * nothing.
     */
    protected void interceptFromClose(String[] result) {
        if (onDcInterceptListener == null)
            return;
        if (result.length <= 2) {
            onDcInterceptListener.interceptClose(0);
            return;
        }

        if (result[2].equals("1")) {
            onDcInterceptListener.interceptClose(1);
        } else if (result[2].equals("2")) {
            onDcInterceptListener.interceptClose(2);
        }
    }

    /**
     * result[2] is decoded before the length is checked, so a shorter array throws and the error
     * is caught. Three elements give an empty secret, four pass the decoded fourth element, and
     * longer arrays report nothing.
     */
    protected void interceptFromGo(String[] result) {
        if (onDcInterceptListener == null)
            return;
        try {
            String loadUrl = URLDecoder.decode(result[2], "utf-8");
            if (result.length == 3) {
                onDcInterceptListener.interceptGo(loadUrl, "");
                return;
            }

            if (result.length == 4) {
                String secret = URLDecoder.decode(result[3], "utf-8");
                onDcInterceptListener.interceptGo(loadUrl, secret);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Decodes result[2] and hands it to whatever app handles ACTION_VIEW. A missing parameter does
     * nothing, and a failed start is only logged.
     */
    protected void interceptFromFly(String[] result) {
        try {
            if (result.length > 2) {
                try {
                    String url = URLDecoder.decode(result[2], "utf-8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Puts the decoded text on the system clipboard under the label "text" and confirms with a
     * toast. Nothing happens without a parameter.
     */
    protected void interceptFromCopy(String[] result) {
        if (result.length > 2) {
            try {
                String text = URLDecoder.decode(result[2], "utf-8");
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", text);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showText("复制成功");

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


    }

    /**
     * Delivers the decoded text and returns. A missing parameter, or any failure while decoding or
     * delivering, falls through to sending empty text, which is skipped when no listener is set.
     */
    protected void interceptSetInputText(String[] result) {
        if (result.length > 2) {
            try {
                String text = URLDecoder.decode(result[2], "utf-8");
                onDcGameSpiritListener.setWebInputText(text);
                return;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (onDcGameSpiritListener != null) {
            onDcGameSpiritListener.setWebInputText("");
        }

    }


    /**
     * Any failure to start the intent, such as no app handling the link, becomes a toast asking
     * the user to check that the app is installed.
     */
    protected void interceptFromWx(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);

        } catch (Throwable throwable) {
            ToastUtils.showText("请确认是否已安装微信App");
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    public void telInterceptResult(String url) {
        BnLog.d("intercept tel: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    protected void interceptFromApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    protected void interceptFromHttp(String url) {
        if (onHttpInterceptListener != null)
            onHttpInterceptListener.interceptHttp(url);
    }

    public void setOnDcInterceptListener(OnDcInterceptListener onDcInterceptListener) {
        this.onDcInterceptListener = onDcInterceptListener;
    }

    public void setOnDcGameSpiritListener(OnDcGameSpiritListener onDcGameSpiritListener) {
        this.onDcGameSpiritListener = onDcGameSpiritListener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener onExternalInterceptListener) {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    public void setOnActivityPosterInterceptListener(OnActivityPosterInterceptListener onActivityPosterInterceptListener) {
        this.onActivityPosterInterceptListener = onActivityPosterInterceptListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (onProgressListener != null) {
            onProgressListener.onReceivedError(view, request, error);
        }
    }


    /**
     * closeFlag is 0 when the page sent no flag, and 1 or 2 otherwise.
     */
    public interface OnDcInterceptListener {
        void interceptClose(int closeFlag);

        void interceptGo(String url, String secret);
    }

    public interface OnDcGameSpiritListener {
        void setWebInputText(String content);
    }


    public interface OnExternalInterceptListener {

    }

    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    public interface OnActivityPosterInterceptListener {
        void interceptAdPoster(String slotAdCode, String rewardAmount, String adType, String buttonInfo);
    }

    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onProgressChanged(WebView view, int newProgress);

    }

    /**
     * This class forwards page start, finish and error itself but has no onProgressChanged path,
     * so the listener is also given to the chrome client.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        dcWebChromeClient.setOnProgressListener(onProgressListener);
    }

    public void setFragment(Fragment fragment) {
        dcWebChromeClient.setFragment(fragment);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dcWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Positive sizes are treated as dp and converted to pixels. Zero or negative values pass
     * through unchanged, so -1 and -2 keep their LayoutParams meanings of MATCH_PARENT and
     * WRAP_CONTENT. For example, (300, -1) gives a view 300 dp wide that fills the parent's
     * height.
     */
    public void setWebViewInfo(int width, int height) {

        int w = width;
        int h = height;
        if (width > 0) {
            w = DisplayUtils.dp2px(width);
        }
        if (height> 0) {
            h = DisplayUtils.dp2px(height);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        mWebView.setLayoutParams(layoutParams);

    }
}
