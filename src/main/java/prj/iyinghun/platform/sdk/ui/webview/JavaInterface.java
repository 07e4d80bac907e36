/*
 * Script bridge for the pay pages: getters return pay data and channel IDs, and calls such as
 * invokePay, requestPayOrder, requestPayOrder2 and onPayResult record the type, pay kind and start
 * URL in static fields and forward to the registered WebPayCallback. Navigation calls forward to
 * the BackCallback given through setQuitInterface, and the open methods start screens from
 * WebViewActivity's stored context. Most state is static, so the last values written are shared by
 * every instance and read back through the static getters. Both callbacks must be set before
 * script calls the methods that use them.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class JavaInterface {

    /**
     * Static and written through setPayParams, so every instance returns the same value to script;
     * null until set.
     */
    private static String payParams;
    private BackCallback quitCallback;
    /**
     * Pay type last passed by script to invokePay or a requestPayOrder call; 0 before any such
     * call.
     */
    private static int type;
    private String payInfo;
    private static String payType = "";
    private static String startUrl = "";
    /**
     * Read by getAction and logged by the requestPayOrder calls; this class never assigns it, so
     * it reads 0.
     */
    private static int action;

    private static String jsBridgeName = "android";

    private String unusedText;

    public interface NavCallback {
        void onNavBack();

        void onNavForward();

        void onNavClose();
    }

    public interface WebCloseCallback {
        void onClose();
    }

    public interface BackCallback {
        void onBack();

        void onBackToGame();

        void onBackToLastPage();
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        JavaInterface.type = type;
    }

    public static String getPayType() {
        // Null or empty is replaced by the text "null" and stored, so before any requestPayOrder
        // call this returns "null", and so do all later reads until a new value arrives.
        if(TextUtils.isEmpty(payType)) {
            payType = "null";
        }
        return payType;
    }

    public static int getAction() {
        return action;
    }

    public static String getStartUrl() {
        // Same rule as getPayType: null or empty becomes the stored text "null".
        if(TextUtils.isEmpty(startUrl)) {
            startUrl = "null";
        }
        return startUrl;
    }

    @JavascriptInterface
    public String getPayParams() {
        return payParams;
    }

    public static void setPayParams(String payParams) {
        JavaInterface.payParams = payParams;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    @JavascriptInterface
    public String getPayInfo() {
        return payInfo;
    }

    @JavascriptInterface
    public void backPress() {
        // backPress and onQuit both map to onBack; setQuitInterface must have been called first.
        quitCallback.onBack();
    }

    public void setQuitInterface(BackCallback quitInterface) {
        this.quitCallback = quitInterface;
    }

    @JavascriptInterface
    public void onQuit() {
        //Android 4.2 以后 html文件中必须采用javascript的方式调用
        quitCallback.onBack();
    }

    @JavascriptInterface
    public void back2LastPage() {
        quitCallback.onBackToLastPage();
    }

    @JavascriptInterface
    public String getAppID() {
        BnLog.i("JavaInterface, getAppID");
        // Each ID getter logs the call and returns the ChannelManager value unchanged.
        return ChannelManager.getInstance().getAppID();
    }

    @JavascriptInterface
    public String getGameID() {
        BnLog.i("JavaInterface, getGameID");
        return ChannelManager.getInstance().getGameID();
    }

    @JavascriptInterface
    public String getChannelID() {
        BnLog.i("JavaInterface, getChannelID");
        return ChannelManager.getInstance().getChannelID();
    }

    @JavascriptInterface
    public String getPaySign() {
        BnLog.i("JavaInterface, getPaySign");
        return ChannelManager.getInstance().getPaySign();
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        BnLog.i("webview call showPayQuitDialog");
        // webPayCallback is static, so the callback set on any instance serves all of them.
        webPayCallback.onPayDialogQuit();

    }

    public interface WebPayCallback {
        void onPayResult2(int code);

        void onPay(int type, String params);

        void onPayDialogQuit();
    }

    /**
     * Shared by all instances; setWebPayInterface writes this static field through an instance
     * reference.
     */
    private static WebPayCallback webPayCallback;

    public void setWebPayInterface(WebPayCallback webPayCallback) {
        this.webPayCallback = webPayCallback;
    }

    //Android 4.2 以后  html文件中必须采用javascript的方式调用
    @JavascriptInterface
    public void back2Game() {
        quitCallback.onBackToGame();
    }

    @JavascriptInterface
    public void invokePay(int type, String data) {
        BnLog.i(getClass().getSimpleName() + ", webview call invokePay( type: " + type + ", params: " + data + ")");
        // The type is stored before forwarding, so the host can read it through getType while
        // handling onPay.
        JavaInterface.type = type;
        webPayCallback.onPay(type, data);
    }

    @JavascriptInterface
    public void requestPayOrder(int type, String data, String payType) {
        BnLog.i(getClass().getSimpleName() + ", webview call requestPayOrder(type: " + type + ",params: " + data + ",payType: " + payType + ",action: " + action + ")");
        JavaInterface.type = type;
        // requestPayOrder also keeps payType for getPayType, and requestPayOrder2 adds startUrl as
        // well; an empty payType later reads as "null".
        JavaInterface.payType = payType;
        webPayCallback.onPay(type, data);
    }

    @JavascriptInterface
    public void requestPayOrder2(int type, String data, String payType, String startUrl) {
        BnLog.i(getClass().getSimpleName() + ", webview call requestPayOrder(type: " + type + ",params: " + data + ",payType: " + payType + ",action: " + action + ")");
        JavaInterface.type = type;
        JavaInterface.payType = payType;
        JavaInterface.startUrl = startUrl;
        webPayCallback.onPay(type, data);
    }

    public void closeDialog() {
        try {
            // Not exposed to script; any failure while closing the other screen is logged and
            // swallowed.
            WebViewActivity.closeActivity();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 在 WebViewActivity 中打开链接
     *
     * @param url 链接地址
     */
    @JavascriptInterface public void openWebUrl(String url) {
        // Launches a new WebViewActivity for the URL, using the context that WebViewActivity
        // stores.
        Intent i = new Intent(WebViewActivity.getActivityContext(), WebViewActivity.class);
        i.putExtra("PARAM_URL", url);
        WebViewActivity.getActivityContext().startActivity(i);

    }

    /**
     * 在 BuyWebViewActivity 中打开链接
     *
     * @param url 链接地址
     */
    @JavascriptInterface public void openWebUrl2(String url) {
        Intent i = new Intent(WebViewActivity.getActivityContext(), BuyWebViewActivity.class);
        // PARAM_URL is the extra BuyWebViewActivity reads in onCreate to pick its page.
        i.putExtra("PARAM_URL", url);
        WebViewActivity.getActivityContext().startActivity(i);

    }

    /**
     * 交由系统打开链接
     *
     * @param url 链接地址
     */
    @JavascriptInterface
    public void openUrl(String url) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Any URI the system can resolve is accepted; unlike startOpenUrl, this method has no
        // catch around the launch.
        intent.setData(Uri.parse(url));
        WebViewActivity.getActivityContext().startActivity(intent);

    }

    /**
     * 从 JSON 参数中读取 shareUrl 并交由系统打开
     *
     * @param param JSON 参数
     */
    @JavascriptInterface
    public void startOpenUrl(String param) {
        try {
            JSONObject jo = new JSONObject(param);
            // Bad JSON or a missing shareUrl key throws and is only logged; for example
            // {"shareUrl":"s"} opens the URI s.
            String shareUrl = jo.get("shareUrl").toString();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(shareUrl));
            WebViewActivity.getActivityContext().startActivity(intent);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }

    @JavascriptInterface
    public void onPayResult(int code) {
        // The page's pay result code goes straight to onPayResult2 of the shared callback.
        webPayCallback.onPayResult2(code);
    }


}
