/*
 * Shows a web page taken from the init data inside a borderless dialog and links that page to
 * native features. onCreateView builds a full-size frame holding a WebView once. initView and
 * initData configure the view, append game, channel, user and role parameters to the address, and
 * start a ten-second load timeout that the chrome client cancels once progress passes 60. After
 * each page finishes, an injected script sends taps on text inputs to setInputID, which opens a
 * native input dialog, and setInputText writes the typed text back into that same input. The
 * JavaScript bridge also copies text, closes the dialog and opens forum or full-screen pages, and
 * the chrome client returns picked images to file inputs through onActivityResult.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * function: 游戏精灵
 */
public class GameSpiritFragmentManager extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private FrameLayout frameLayout;
    private WebView webView;
    private double size = 0.9;
    /**
     * Main-looper handler and runnable that together form the load timeout; both are set only
     * after a non-empty address is loaded, so they stay null when initData closes early.
     */
    private Handler handler;
    private Runnable run;
    private String url;//游戏精灵页面地址。
    private int width;
    private int height;
    private MyWebViewClient webViewClient;
    /**
     * True while network images are blocked during the first load; it is cleared the first time
     * progress reaches 80, so the setting is flipped back only once.
     */
    private boolean blockLoadingNetworkImage = false;
    private String inputID = "";
    /**
     * Current text of the tapped page input, replaced by setInputID with the input's value and by
     * setInputText with the text entered natively.
     */
    private String inputText = "";
    /**
     * Pending file-chooser callbacks: the single-Uri form comes from openFileChooser and the array
     * form from onShowFileChooser; each is answered once and then cleared in onActivityResult or
     * selectH5File.
     */
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbackList;
    /**
     * Request code that ties the picker started in showFile to the result handled in
     * onActivityResult.
     */
    private final int INTENT_PHOTO = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root frame is created on the first call and returned unchanged on later calls, so
        // initView and the first page load run only once.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        // The layout is built in code by onCreateView, so no resource id is supplied.
        return 0;
    }

    public void initView() {
        frameLayout = (FrameLayout)rootView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(params);

        webView = new WebView(getActivity());
        width = ScreenUtils.getScreenWidth(getActivity());
        height = ScreenUtils.getScreenHeight(getActivity());

        width = FrameLayout.LayoutParams.MATCH_PARENT;
        height = FrameLayout.LayoutParams.MATCH_PARENT;

        // The web view fills the centered frame and draws a transparent background, so only the
        // page content is painted.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
        params1.gravity = Gravity.CENTER;
        webView.setLayoutParams(params1);
        webView.setBackgroundColor(Color.TRANSPARENT);


        frameLayout.addView(webView);

        // Settings and the first load happen right after the web view is added to the frame, so
        // initData can assume webView is non-null.
        initData();
    }

    public void initData() {
        WebSettings webSettings = webView.getSettings();
        // Text zoom is fixed at 100 percent on API 14 and later; older releases use the NORMAL
        // text size instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        //支持js,避免一些网页内容无法正常显示
        webSettings.setJavaScriptEnabled(true);
        //启用android的文件权限.
        webSettings.setAllowFileAccess(true);
        //是否显示设置缩放按钮
        webSettings.setBuiltInZoomControls(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //设置默认的编码
        webSettings.setDefaultTextEncodingName("utf-8");
        CookieManager.getInstance().setAcceptCookie(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are held back during the first load and released by the chrome client at
        // 80 percent progress, so text and layout arrive first.
        webSettings.setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;

        DisplayMetrics dm = new DisplayMetrics();
        //noinspection ConstantConditions
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;
        // Maps screen density to a default zoom: high, extra-high and TV densities use FAR, medium
        // uses MEDIUM, low uses CLOSE, and any other density, such as xxhdpi, falls back to
        // MEDIUM.
        if (density == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置&加载页面
        webViewClient = new MyWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebViewBaseChromeClient());

        // The bridge object is exposed as yhGameSpirit, the name the injected scripts call when an
        // input is tapped; every method marked @JavascriptInterface is reachable from the page.
        webView.addJavascriptInterface(new JavaInterface(), "yhGameSpirit");

        // With no address there is nothing to show, so the dialog closes and neither the load nor
        // the timeout is started.
        url = InitData.getInitData().getContent().getGameSpiritUrl();
        if (TextUtils.isEmpty(url)) {//当游戏精灵地址为空时，直接关闭游戏精灵
            closeDialog();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Role info is an optional JSON string; when it is absent, the empty object makes
            // every optString below return an empty string. The keys read are rid, sid, rn, vl and
            // rl, and only the role name is URL-encoded. An address without a query becomes
            // address?s_game_id=…, while one with a query such as ?a=1 becomes
            // address?a=1&s_game_id=….
            if (ChannelManager.getInstance().getRole_info() != null) {
                jsonObject = new JSONObject(ChannelManager.getInstance().getRole_info());
            }
            String temp = "s_game_id=" + ChannelManager.getInstance().getGameID()
                    + "&s_app_id=" + ChannelManager.getInstance().getAppID()
                    + "&s_channel_id=" + ChannelManager.getInstance().getChannelID()
                    + "&role_id=" + jsonObject.optString("rid")
                    + "&user_id=" + UserInfo.getInstance().getUid()
                    + "&service_id=" + jsonObject.optString("sid")
                    + "&role_name=" + URLEncoder.encode(jsonObject.optString("rn"), "UTF-8")
                    + "&vip=" + jsonObject.optString("vl")
                    + "&role_rank=" + jsonObject.optString("rl")
                    + "&sdk_v=" + ChannelManager.getInstance().getMySDKVersion();//SDK版本号


            //url拼接参数
            url += (url.contains("?") ? "&" : "?") + temp;
        } catch (Throwable e) {
            // If building the query fails, for example because role info is not valid JSON, url
            // keeps its unmodified value and the page still loads.
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("游戏精灵-链接拼接参数异常", e);
        }

        //加载游戏精灵页面
        webView.loadUrl(url);
        //10秒后判断是否超时
        handler = new Handler(Looper.getMainLooper());
        // Timeout path: it reuses the client's error handler with code -1, which shows the failure
        // toast and closes the dialog, and it reports the address that was being loaded.
        run = new Runnable() {
            @Override
            public void run() {
                try {
                    BnLog.d("[GameSpiritFragmentManager] 访问超时");
                    webViewClient.onReceivedError(webView, -1, "访问超时", webView.getUrl());
                    UploadCrash.getInstance().uploadErrInfo("游戏精灵-打开加载页面超时", "url : " + webView.getUrl());
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
        // Fires after 10000 ms unless onProgressChanged removes it once progress exceeds 60, or
        // onDestroy removes it.
        handler.postDelayed(run, 10000);
    }

    /**
     * Handles page lifecycle events: injects the input bridge script after each load, turns load
     * errors into a toast followed by a close, and cancels pages that have certificate errors.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injected script: getInputID gives every non-file input a click handler that records
            // the input's index in inputID and passes its current value to
            // yhGameSpirit.setInputID. setInputValue later writes text into that recorded input
            // and fires an input event so the page's listeners see the change. The body click
            // handler re-runs getInputID when a tapped input has no handler yet, which covers
            // inputs added after the scan, and then re-dispatches the click so the new handler
            // runs.
            String runCommand = "javascript:" +
                    "var inputList; var inputID; function getInputID() {" +
                    "    inputList = document.getElementsByTagName('input');" +
                    "   for (var i = 0; i < inputList.length; i++) {" +
                    "       (function(i){" +
                    "           if(inputList[i].type != 'file') {" +
                    "               inputList[i].onclick = function () {" +
                    "                   inputID = i;" +
                    "                   yhGameSpirit.setInputID(inputList[i].value);" +
                    "               }" +
                    "           }" +
                    "       })(i);" +
                    "   }" +
                    "}" +
                    "function setInputValue(text) {" +
                    "   inputList[inputID].value = text;" +
                    "   inputList[inputID].dispatchEvent(new Event('input'));" +
                    "}" +
                    "getInputID();" +
                    "document.body.onclick = function(e) {" +
                    "   if(e.target.nodeName.toLowerCase() == 'input') {" +
                    "       for (var i = 0; i < inputList.length; i++) {" +
                    "           if(e.target.onclick == null) {" +
                    "               getInputID();" +
                    "               e.target.dispatchEvent(new Event('click'));" +
                    "               console.log('按钮没有点击事件(添加)');" +
                    "           }" +
                    "       }" +
                    "   }" +
                    "}";

            // Runs on every finished page, so each newly loaded document gets its own inputList
            // and handlers.
            webView.loadUrl(runCommand);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Called both by WebView for real load errors and by the timeout runnable, so every
            // failure ends with the same toast and close.
            super.onReceivedError(view, errorCode, description, failingUrl);
            MyCommon.showText(getActivity(),"加载失败");
            closeDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时拒绝加载
            handler.cancel();
        }
    }

    /**
     * Writes natively entered text back into the page input recorded by the injected script. It
     * depends on setInputValue and inputID, which are defined by the script injected in
     * onPageFinished or isOpenAndroidInput.
     */
    @Override
    public void setInputText(String text) {
        super.setInputText(text);
        inputText = text;
        // 以 JSON 字符串形式传入，避免输入内容破坏脚本
        String runCommand = "setInputValue(" + JSONObject.quote(inputText) + ");";
        webView.loadUrl("javascript:" + runCommand);
    }

    /**
     * Methods the page calls through yhGameSpirit. WebView invokes them on its own background
     * thread rather than the main thread, which is why isOpenAndroidInput posts its script to the
     * web view and closeDialog posts dismiss to the main looper.
     */
    private class JavaInterface {
        @JavascriptInterface
        public void copyText(String text) {
            // The clipboard service may be null; in that case nothing is copied and no toast
            // appears.
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setText(text);
                //将文本内容放到系统剪贴板里。
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void setInputID(final String text) {
            BnLog.d("[GameSpiritFragmentManager] Web input onClick");
            // Called from the click handler that the injected script installs. The tapped input's
            // current value is stored and passed, together with this dialog, to the input dialog,
            // which is shown through the activity's fragment manager with a visible edit box and
            // touch-outside cancel.
            inputText = text;

            WebInputFragmentManager inputFragment = new WebInputFragmentManager();
            inputFragment.setViewType("gameSpirit");
            inputFragment.setEnableTouchCancel(true);
            inputFragment.disableBackPress(true);
            inputFragment.setShowEditText(true);
            inputFragment.setGameSpititFragment(GameSpiritFragmentManager.this, text);
            //noinspection ConstantConditions
            inputFragment.show(getActivity().getFragmentManager(), "gameSpirit");
        }

        @JavascriptInterface
        public void isOpenAndroidInput(boolean openinput) {
            // When the page asks for native input, the same helper functions as in onPageFinished
            // are injected again, without the body click handler; a value of false does nothing.
            if (openinput) {
                String runCommand = "javascript:" +
                        "var inputList; var inputID; function getInputID() {" +
                        "    inputList = document.getElementsByTagName('input');" +
                        "   for (var i = 0; i < inputList.length; i++) {" +
                        "       (function(i){" +
                        "           if(inputList[i].type != 'file') {" +
                        "               inputList[i].onclick = function () {" +
                        "                   inputID = i;" +
                        "                   yhGameSpirit.setInputID(inputList[i].value);" +
                        "               }" +
                        "           }" +
                        "       })(i);" +
                        "   }" +
                        "}" +
                        "function setInputValue(text) {" +
                        "   inputList[inputID].value = text;" +
                        "   inputList[inputID].dispatchEvent(new Event('input'))" +
                        "}" +
                        "getInputID();";
                // This method is called on the bridge thread, so the script is posted to the web
                // view and loadUrl runs on the view's thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(runCommand);
                    }
                });
            }
        }


        @JavascriptInterface
        public void closeWebView() {
            // Lets the page close the dialog; closeDialog moves the dismiss onto the main thread.
            GameSpiritFragmentManager.this.closeDialog();
        }

        @JavascriptInterface
        public void showForum(String bbsUrl) {
            // An empty forum address is only logged, and nothing opens.
            if (TextUtils.isEmpty(bbsUrl)) {
                BnLog.d("[GameSpiritFragmentManager] showForum Fail , url is null");
                return;
            }
            try {
                // Token and uid are appended only when the forum host is one of the platform's own
                // domains; other hosts receive the address unchanged. A failure here leaves bbsUrl
                // as it was passed in.
                String temp = "bnsdk_token=" + UserInfo.getInstance().getToken()
                        + "&bn_account=" + UserInfo.getInstance().getUid();
                //url拼接参数 (登录态只带给平台自己的域名)
                if (isPlatformHost(bbsUrl)) bbsUrl += (bbsUrl.contains("?") ? "&" : "?") + temp;
            } catch (Throwable e) {
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("游戏精灵-论坛链接拼接参数异常", e);
            }
            // 日志中隐去 token
            BnLog.d("[GameSpiritFragmentManager] bbsUrl : " + bbsUrl.replaceAll("bnsdk_token=[^&]*", "bnsdk_token=***"));

            // The forum opens in portrait, with the toolbar shown, full screen, on a white
            // background.
            Bundle bundle = new Bundle();
            bundle.putString("url", bbsUrl);
            bundle.putBoolean("isLandscape", false);
            bundle.putBoolean("isShowBar", true);

            BbsFragmentManager bbsFragment = new BbsFragmentManager();
            bbsFragment.setViewType("bbs");
            bbsFragment.disableBackPress(true);
            bbsFragment.setFullScreen(true);
            bbsFragment.setBundleInfo(bundle);
            bbsFragment.setDialogBackgroundColor(Color.WHITE);
            //noinspection ConstantConditions
            bbsFragment.show(getFragmentManager(), "gameSpirit");
        }

        /**
         *
         * @param url -打开全屏WebView链接
         * @param isShowBar -是否展示工具条
         * @param isLandscape -是否横屏
         */
        @JavascriptInterface
        public void showWebView(String url, boolean isLandscape, boolean isShowBar) {
            if (TextUtils.isEmpty(url)) {
                BnLog.d("[GameSpiritFragmentManager] showWebView Fail , url is null");
                return;
            }
            BnLog.d("[GameSpiritFragmentManager] showWebView url : "+url);

            try {
                JSONObject jsonObject = new JSONObject();
                if (ChannelManager.getInstance().getRole_info() != null) {
                    jsonObject = new JSONObject(ChannelManager.getInstance().getRole_info());
                }
                // Query sent to the opened page: the channel manager ids are always included,
                // s_uid and s_token only for platform hosts, and then the role fields from the
                // same role JSON that initData uses, with role and server names URL-encoded.
                // Missing role keys become empty values; if anything throws, url opens without the
                // query.
                String temp = "s_game_id=" + ChannelManager.getInstance().getGameID()
                        + "&s_app_id=" + ChannelManager.getInstance().getAppID()
                        + "&s_channel_id=" + ChannelManager.getInstance().getChannelID()
                        + (isPlatformHost(url) ? "&s_uid=" + UserInfo.getInstance().getUid()
                        + "&s_token=" + UserInfo.getInstance().getToken() : "")//登录态只带给平台自己的域名
                        + "&s_rid=" + jsonObject.optString("rid")
                        + "&s_rn=" + URLEncoder.encode(jsonObject.optString("rn"), "UTF-8")
                        + "&s_rl=" + jsonObject.optString("rl")
                        + "&s_sid=" + jsonObject.optString("sid")
                        + "&s_sn=" + URLEncoder.encode(jsonObject.optString("sn"), "UTF-8")
                        + "&s_vip=" + jsonObject.optString("vl")
                        + "&sdk_v=" + ChannelManager.getInstance().getMySDKVersion();//SDK版本号

                //url拼接参数
                url += (url.contains("?") ? "&" : "?") + temp;
            } catch (Throwable e) {
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("游戏精灵-全屏WebView链接拼接参数异常", e);
            }
            // Orientation and toolbar come straight from the page's arguments; the view type is
            // view here rather than bbs as in showForum.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isLandscape", isLandscape);
            bundle.putBoolean("isShowBar", isShowBar);

            BbsFragmentManager bbsFragment = new BbsFragmentManager();
            bbsFragment.setViewType("view");
            bbsFragment.disableBackPress(true);
            bbsFragment.setFullScreen(true);
            bbsFragment.setBundleInfo(bundle);
            bbsFragment.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);
            //noinspection ConstantConditions
            bbsFragment.show(getFragmentManager(), "gameSpirit");
        }
    }

    /**
     * 地址的 host 是否为平台自己的域名 (COMMON_URL 中的域名)
     */
    private static boolean isPlatformHost(String address) {
        // Uri.parse gives a null host for relative or scheme-less text, and a null host never
        // matches. Each domain constant is parsed the same way and compared by host only, ignoring
        // letter case, so a path, query or port in either value does not affect the result.
        String host = Uri.parse(address).getHost();
        for (String domain : new String[]{COMMON_URL.SDK_OAUTH_DOMAIN_NAME, COMMON_URL.SDK_PAY_DOMAIN_NAME,
                COMMON_URL.SDK_TJ_DOMAIN_NAME, COMMON_URL.SDK_RN_DOMAIN_NAME,
                COMMON_URL.SDK_BN_TJ_DOMAIN_NAME, COMMON_URL.SDK_HEART_DOMAIN_NAME}) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(domain).getHost())) return true;
        }
        return false;
    }

    /**
     * Tracks load progress for the timeout and for image blocking, and answers file inputs through
     * the picker opened by showFile.
     */
    private class WebViewBaseChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress above 60 counts as a successful start, so the pending timeout is cancelled;
            // removing it again on later updates has no further effect.
            if (newProgress > 60) {
                handler.removeCallbacks(run);
            }
            // At 80 percent and above, blocked network images are released, and the flag makes
            // sure this happens only once.
            if (newProgress >= 80) {
                if (blockLoadingNetworkImage) {
                    blockLoadingNetworkImage = false;
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }
        }

        /**
         * Single-Uri chooser entry points, with and without a capture hint; both store the
         * callback for onActivityResult and open the picker with the requested type.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            GameSpiritFragmentManager.this.valueCallback = valueCallback;
            showFile(acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            GameSpiritFragmentManager.this.valueCallback = valueCallback;
            showFile(acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            valueCallbackList = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {
                    showFile(fileChooserParams.getAcceptTypes()[0]);
                }else {
                    showFile("*/*");
                }
            }
            return true;
        }
    }

    public void showFile(String intentType) {
        // An empty type, including an empty first accept type sent by the page, falls back to any
        // type.
        if (TextUtils.isEmpty(intentType)) {
            intentType = "*/*";
        }
        Intent intent = new Intent();
        // Before KitKat, a generic content request with the given type is sent; from KitKat on,
        // the picker targets external image media and uses the requested type as a filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType(intentType);
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, intentType);
        }
        startActivityForResult(intent, INTENT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the picker request are handled. A successful pick goes to selectH5File,
        // and any other result still answers the pending callback so the page's input receives a
        // reply.
        if (requestCode == INTENT_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                selectH5File(data);
            } else {
                // On cancel, the older callback receives the returned Uri if there is one,
                // otherwise null, and the array callback receives null; both are cleared so a
                // later pick starts fresh.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallback != null) {
                        Uri uri = data != null ? data.getData() : null;
                        valueCallback.onReceiveValue(uri);
                        valueCallback = null;
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallbackList != null) {
                        valueCallbackList.onReceiveValue(null);
                        valueCallbackList = null;
                    }
                }
            }
        }
    }

    /**
     * 选择图片后处理
     */
    public void selectH5File(Intent data) {
        try {
            // The API level decides which callback form is expected, matching the way
            // onActivityResult answers cancels.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (valueCallback == null) {
                    BnLog.d("[GameSpiritFragmentManager] The fileChooserParams is null");
                    return;
                }
                Uri uri = data.getData();
                valueCallback.onReceiveValue(uri);//回调给 input 控件
            } else {
                if (valueCallbackList == null) {
                    BnLog.d("[GameSpiritFragmentManager] The fileChooserParamsList is null");
                    return;
                }

                // Multiple selections arrive as ClipData and fill results item by item; a non-null
                // data string then replaces them with a single Uri. When neither is present, null
                // is delivered.
                String dataString = data.getDataString();
                Uri[] results = null;
                //Check if response is a multiple choice selection
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                }
                //Check if response is a single choice selection
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                valueCallbackList.onReceiveValue(results);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("游戏精灵-WebView选择图片功能失败", e);
        }
        // Both callbacks are cleared even when delivery failed or a callback was missing, so the
        // next pick does not reuse a stale one.
        valueCallback = null;
        valueCallbackList = null;
    }

    /**
     * 关闭dialog
     */
    public void closeDialog() {
        try {
            // Dismiss is posted to the main looper so closeDialog can be called from the bridge
            // thread, from WebView callbacks or from initData; if posting throws, dismiss is
            // called directly.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
            dismiss();
        }
    }

    /**
     * function:将dp转成px,算出适配不同屏幕后的像素值
     *
     * @param context 上下文参数
     * @param dpValue dp值
     * @return px值
     */
    public int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed first so it cannot call onReceivedError on a destroyed
        // web view, and child views are removed before the web view is destroyed.
        if (handler != null) handler.removeCallbacks(run);
        webView.removeAllViews();
        webView.destroy();
    }

}
