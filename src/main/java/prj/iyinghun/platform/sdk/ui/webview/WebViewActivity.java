/*
 * Hosts the web payment page in a single WebView and exposes JavaInterface to page script as
 * "android". Script calls arrive on the JavaScript bridge thread, so handlers that touch views or
 * show dialogs switch to the UI thread. Every outcome goes through finishWithResult, which
 * finishes the Activity and then reports to BuyManager's callback. The latest instance is kept
 * statically for closeActivity and getActivityContext.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.buy.PayTypeFactory;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 网页支付页: 加载 PARAM_URL, JavaInterface 以 "android" 注入; BASIC_PARAMS 为订单参数 (JSON).
 * 结果经 BuyManager 的回调交给游戏: 32 成功, 33 失败, 34 取消, 37 关闭
 */
public class WebViewActivity extends Activity implements JavaInterface.BackCallback, JavaInterface.WebPayCallback {

    /**
     * The most recently created instance; it is null before the first onCreate and after that
     * instance's onDestroy.
     */
    private static WebViewActivity activity;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The orientation follows the game's setting from SdkInfo.
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView; returning false lets it load them
                // itself.
                if (url.startsWith("http")) {
                    return false;
                }
                //支付宝、微信等 App 的链接交给系统打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                // Returns true even when no app handled the URL, so the WebView never tries to
                // load the non-http URL itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        JavaInterface javaInterface = new JavaInterface();
        javaInterface.setQuitInterface(this);
        javaInterface.setWebPayInterface(this);
        webView.addJavascriptInterface(javaInterface, "android");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
    }

    public static void closeActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    public static Context getActivityContext() {
        return activity;
    }

    /**
     * Builds the order parameters from the BASIC_PARAMS extra. A missing extra or invalid JSON is
     * logged and gives an empty map, so callers always get a non-null map.
     */
    public HashMap<String, Object> getBasicParams() {
        try {
            return HttpParam.jsonToMap(new JSONObject(getIntent().getStringExtra("BASIC_PARAMS")));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return new HashMap<>();
        }
    }

    private void finishWithResult(int code, JSONObject data) {
        // The page is finished first and then the game is told, so the callback runs after the
        // page has started closing.
        finish();
        BuyManager.getInstance().getCallback().onFinished(code, data);
    }

    @Override
    public void onPay(int type, final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BuyManager.getInstance().invokePay(WebViewActivity.this, PayTypeFactory.PayType.UNKNOWN, new JSONObject(params), new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject obj) {
                            BnLog.i("WebViewActivity, buy finished. retCode: " + code + ", data: " + obj);
                            // 36 网络异常: 报失败, 页面留着可重试
                            if (code == 36) {
                                BuyManager.getInstance().getCallback().onFinished(33, obj);
                                return;
                            }
                            // Codes 32, 34 and 37 pass through unchanged, and any other code
                            // becomes 33 and closes the page; for example, 35 leads to
                            // finishWithResult(33, obj).
                            finishWithResult(code == 32 || code == 34 || code == 37 ? code : 33, obj);
                        }
                    });
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    MyCommon.showText(WebViewActivity.this, "获取订单参数出错");
                }
            }
        });
    }

    @Override
    public void onPayResult2(int code) {
        // The page's own code goes to the game unchanged.
        finishWithResult(code, MyCommon.jsonMsg("网页支付结果"));
    }

    @Override
    public void onPayDialogQuit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(WebViewActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage("确定放弃支付吗?")
                        .setNegativeButton("继续支付", null)
                        .setPositiveButton("放弃支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming that the payment is abandoned works the same as the
                                // back key and reports code 34.
                                onBack();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onBack() {
        finishWithResult(34, MyCommon.jsonMsg("支付取消"));
    }

    @Override
    public void onBackToGame() {
        finishWithResult(37, MyCommon.jsonMsg("支付关闭,结果请以游戏币到账为准"));
    }

    @Override
    public void onBackToLastPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only steps back through page history; on the first page nothing happens and the
                // Activity stays open.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key never moves through page history; it always cancels the payment with code
        // 34.
        onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BuyManager.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static field, so the field is cleared
        // only if it still points to this one.
        if (activity == this) {
            activity = null;
        }
        webView.destroy();
    }
}
