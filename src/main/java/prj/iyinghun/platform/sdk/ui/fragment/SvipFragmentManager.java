/*
 * Shows a dialog with a full-size WebView that loads a page whose address comes from InfoData,
 * with game, channel and role fields added as query parameters. The page calls back through a
 * JavaScript bridge named yhGameSpirit. Tapping a page input opens a WebInputFragmentManager, and
 * that dialog's text returns through setInputText, which writes it into the same input through an
 * injected setInputValue function. File uploads store the WebView callback in a field, launch a
 * picker through showFile, and answer the callback in onActivityResult or selectH5File. A
 * main-thread timer treats the load as failed if progress has not passed 60 within ten seconds.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltano.sdk.utils_sdk.device.AndroidBug5497Workaround;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public class SvipFragmentManager extends BaseDialog implements View.OnClickListener {

    private WebView webView;

    private double size = 0.9;

    private RelativeLayout layout_fragment;
    private View rootView;
    private MyWebViewClient webViewClient;

    private String inputID = "";
    private String inputText = "";

    /**
     * True while network images are blocked. It is set in initData and cleared the first time
     * progress reaches 80, so the unblocking settings call runs only once.
     */
    private boolean blockLoadingNetworkImage = false;

    /**
     * These hold the pending chooser callbacks: the array form from onShowFileChooser and the
     * single-Uri form from openFileChooser. Each is answered once and then nulled, so a later
     * result cannot reach an old callback.
     */
    private ValueCallback<Uri[]> valueCallbackList;
    private ValueCallback<Uri> valueCallback;

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private final int INTENT_PHOTO = 1001;

    /**
     * The timeout runnable is posted in initData and removed by onProgressChanged above 60 and by
     * onDestroy. Both stay null when no address is configured.
     */
    private Handler handler;
    private String url;
    private Runnable run;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once. A second onCreateView on the same instance returns the
        // cached frame, with its WebView and loaded page.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }

        return rootView;
    }

    private FrameLayout frameLayout;
    private int width;
    private int height;

    @Override
    protected int getLayoutResId() {
        // The content is built in code by onCreateView, so no layout id is supplied.
        return 0;
    }

    public void initView(){
        frameLayout = (FrameLayout) rootView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(layoutParams);

        webView = new WebView(getActivity());

        width = ScreenUtils.getScreenWidth(getActivity());
        height = ScreenUtils.getScreenHeight(getActivity());

        // Both dimensions end as MATCH_PARENT, so the WebView fills the root frame, centred.
        width = WindowManager.LayoutParams.MATCH_PARENT;
        height = WindowManager.LayoutParams.MATCH_PARENT;

        FrameLayout.LayoutParams layoutParamsH5 = new FrameLayout.LayoutParams(width, height);
        layoutParamsH5.gravity = Gravity.CENTER;
        webView.setLayoutParams(layoutParamsH5);
        webView.setBackgroundColor(Color.TRANSPARENT);

        frameLayout.addView(webView);

        // initData configures the webView created above, so it must run after it.
        initData();
    }

    public void initData(){
        WebSettings settings = webView.getSettings();
        // Text zoom is fixed at 100% so system font scaling does not resize page text. Older
        // versions fall back to TextSize.NORMAL.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            settings.setTextZoom(100);
        }else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        settings.setUseWideViewPort(true);  //使用宽视口
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setDisplayZoomControls(false);


        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true); // 支持缩放
        settings.setTextSize(WebSettings.TextSize.NORMAL); //设置文字大小
        settings.setDefaultTextEncodingName("utf-8"); //默认编码

        CookieManager.getInstance().setAcceptCookie(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //图片延迟加载，加载进度足够后再放开
        settings.setBlockNetworkImage(true);

        // This flag mirrors the blocked-image setting so onProgressChanged unblocks images once.
        blockLoadingNetworkImage = true;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The default zoom is chosen by exact density bucket. Densities not listed, for example
        // 480 dpi, fall to MEDIUM.
        int density = metrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if(density == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(density == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (density == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webViewClient = new MyWebViewClient();

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebViewBaseChromeClient());

        // JavaInterface methods marked @JavascriptInterface become callable from page script as
        // yhGameSpirit.name(...). The script injected after each load depends on this name.
        webView.addJavascriptInterface(new JavaInterface(),"yhGameSpirit");


        HashMap role_info = ChannelManager.getInstance().getRole_info();
        url = InfoData.getInfoData().getContent().getSvipUrl();

        // With no configured address the dialog closes before any load, and the timeout below is
        // never scheduled.
        if(TextUtils.isEmpty(url)){
            closeDialog();
            return;
        }

        if(null != role_info ){
            try {
                // A missing uid, rid, rn or sid key makes get return null and toString throw. The
                // catch then logs and reports the error, and the page loads the bare address
                // without parameters.
                String content = "game_id=" + ChannelManager.getInstance().getGameID()
                        + "&app_id=" + ChannelManager.getInstance().getAppID()
                        + "&channel_id=" + ChannelManager.getInstance().getChannelID()
                        + "&user_id=" + role_info.get("uid").toString()
                        + "&game_role_id=" + role_info.get("rid").toString()
                        + "&game_role_name=" + URLEncoder.encode(role_info.get("rn").toString(), "UTF-8")
                        + "&server=" + role_info.get("sid").toString()
                        + "&sdk_v=" + ChannelManager.getInstance().getMySDKVersion();
                // A base ending in p?a=1 gets "&game_id=..." appended, while a base with no '?'
                // gets "?game_id=...".
                url = url + (url.contains("?") ? "&" : "?") + content;
            } catch (Throwable e){
                BnLog.catchLog(e);
                UploadCrash.getInstance().uploadErrInfo("svip-链接拼接参数异常", e);
            }
        }
        webView.loadUrl(url);


        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            AndroidBug5497Workaround.assistActivity(getActivity(), webView);
        }

        //页面长时间没有进度回调时按加载失败处理
        handler = new Handler(Looper.getMainLooper());
        // The timeout reuses the client's error path with code -1, so it shows the same failure
        // toast and closes the dialog as a real load error would.
        run = new Runnable() {
            @Override
            public void run() {
                try {
                    BnLog.d("访问超时");
                    webViewClient.onReceivedError(webView, -1, "访问超时", webView.getUrl());
                    UploadCrash.getInstance().uploadErrInfo("svip-加载页面超时", "url : " + webView.getUrl());
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
        // If progress never exceeds 60 and the dialog is not destroyed within 10 seconds, run
        // fires.
        handler.postDelayed(run, 10 * 1000);//10秒在没有回调，自动关闭
    }

    @Override
    public void setInputText(String content){
        super.setInputText(content);
        inputText = content;
        String jsMethod = "setInputValue(" + JSONObject.quote(inputText) + ");";
        webView.loadUrl("javascript:" + jsMethod);

    }

    public void showFile(String acceptType){
        if(TextUtils.isEmpty(acceptType)) acceptType = "*/*";

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType(acceptType);
        } else {
            intent= new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType);
        }
        // The result comes back to onActivityResult under INTENT_PHOTO.
        this.startActivityForResult(intent, INTENT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_PHOTO) {
            // For any result other than RESULT_OK, the pending callback is still answered and then
            // cleared, so it is not left waiting. Below Lollipop it gets the intent's data Uri if
            // one is present, otherwise null.
            if (resultCode == Activity.RESULT_OK) {
                //获取了结果
                selectH5File(data);
            } else {
                //未获取到结果
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(data != null ? data.getData() : null);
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

    public void selectH5File(Intent intent){
        try{
            // Below Lollipop the single-Uri callback gets the intent's data Uri. From Lollipop on,
            // the array callback gets the ClipData items or the data string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (valueCallback==null){
                    BnLog.d("[GameSpiritFragmentManager] The fileChooserParams is null");
                    return;
                }
                Uri res = intent.getData();
                valueCallback.onReceiveValue(res);

            } else {
                if (valueCallbackList==null){
                    BnLog.d("[GameSpiritFragmentManager] The fileChooserParamsList is null");
                    return;
                }

                String res = intent.getDataString();
                // Multiple selections come from ClipData, but a non-null data string replaces that
                // array with a single Uri. For example, two clip items and no data string give two
                // Uris, while any data string gives one. If neither is present, null is passed.
                Uri[] datas = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        datas = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            datas[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                }
                if (res != null) {
                    datas = new Uri[]{Uri.parse(res)};
                }
                valueCallbackList.onReceiveValue(datas);

            }
        }catch (Throwable e){
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("svip-WebView选择图片功能失败", e);
        }

        // Both callbacks are cleared after success, after an early return, or after a caught
        // exception, so each chooser request ends here.
        valueCallback = null;
        valueCallbackList = null;
    }

    private class WebViewBaseChromeClient extends WebChromeClient {
        /**
         * android 5.0 以上的文件选择回调
         * @param webView
         * @param valueCallback
         * @param fileChooserParams
         * @return 返回 true，覆盖默认的 intent 跳转过程
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         FileChooserParams fileChooserParams) {
            // The callback is stored before the picker launches so the result can reach it.
            // Returning true tells the WebView that the app handles the chooser. Only the first
            // accept type is used.
            valueCallbackList = valueCallback;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0)
                    showFile(fileChooserParams.getAcceptTypes()[0]);
                else
                    showFile("*/*");
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Two thresholds apply: above 60 the timeout is cancelled, and at 80 or more images
            // load. For example, progress 70 stops the timer, but images stay blocked until 80.
            if(newProgress > 60){
                handler.removeCallbacks(run);
            }

            if(newProgress >= 80 && blockLoadingNetworkImage){
                blockLoadingNetworkImage = false;
                webView.getSettings().setBlockNetworkImage(false);
            }
        }

        /**
         * This is the pre-Lollipop path: it stores the single-Uri callback that onActivityResult
         * and selectH5File answer.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            valueCallback = uploadFile;
            showFile(acceptType);
        }

        /**
         * Same as the two-argument form; the capture value is not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            valueCallback = uploadMsg;
            showFile(acceptType);
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This script is injected after every page load. It attaches onclick handlers to each
            // non-file input; a click records the input's index in inputID and sends the current
            // value to setInputID. setInputValue later writes text into that input and fires an
            // input event, so page script sees the change.
            String javascript = "javascript:" +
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
                    "getInputID();";
            webView.loadUrl(javascript);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // This also runs for the timeout, with code -1 and the current URL.
            MyCommon.showText(getActivity(), "加载失败");
            closeDialog();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

    }

    /**
     * Page script calls these methods on a WebView background thread, not the main thread, which
     * is why WebView work here is posted.
     */
    private class JavaInterface{

        @JavascriptInterface
        public void copyText(String content ){

            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if(null != cmb){
                cmb.setText(content);
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void setInputID(String text){
            BnLog.d("[GameSpiritFragmentManager] Web input onClick");
            // The tapped input's current value becomes the input dialog's starting text.
            inputText = text;
            WebInputFragmentManager webInputFragmentManager = new WebInputFragmentManager();
            webInputFragmentManager.setViewType("gameSpirit");
            webInputFragmentManager.setEnableTouchCancel(true);
            webInputFragmentManager.disableBackPress(true);
            webInputFragmentManager.setShowEditText(true);
            // This dialog is passed so the input dialog's onDestroy can return the edited text
            // through setInputText.
            webInputFragmentManager.setGameSpititFragment(SvipFragmentManager.this, text);
            webInputFragmentManager.show(getActivity().getFragmentManager(), "gameSpirit");
        }

        @JavascriptInterface
        public void isOpenAndroidInput(boolean openInput){
            // This injects the same script as onPageFinished when the page asks for it. loadUrl is
            // posted to the WebView because this bridge call arrives off the main thread.
            if(openInput){
                String javascript = "javascript:" +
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
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(javascript);
                    }
                });
            }
        }

        @JavascriptInterface
        public void closeWebView(){
            // closeDialog posts the dismiss to the main looper, so it can be called from the
            // bridge thread.
            closeDialog();
        }

    }

    public void closeDialog(){

        try{
            // Posting makes dismiss run on the main thread whichever thread calls this, as the
            // bridge and the timeout path do. If posting throws, dismiss is called directly.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        dismiss();
                    }catch (Throwable e){
                        BnLog.catchLog(e);
                    }
                }
            });
        }catch (Throwable e){
            BnLog.catchLog(e);
            dismiss();
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 1.5, 10 dp gives 15.5, cast to 15.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the timer stops the runnable from reaching onReceivedError after the WebView
        // below has been destroyed. handler is null when no address was configured.
        if (handler != null) handler.removeCallbacks(run);
        webView.removeAllViews();
        webView.destroy();
    }
}
