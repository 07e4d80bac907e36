/*
 * Opens web pages in a WebViewDialog. The static show method puts the URL and bar flag in the
 * dialog's bundle, sets its background colour, view type and callback, and shows it on the
 * activity's fragment manager under the "fsWebView" tag. The private instance methods call show
 * with the bar hidden.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public final class WebViewDialogLauncher {
    private static WebViewDialogLauncher INSTANCE = new WebViewDialogLauncher();
    private static final String VIEW_TYPE = "fsWebView";

    public static WebViewDialogLauncher getInstance() {
        return INSTANCE;
    }
    /**
     * 打开网页的另一中方式
     * activity 启动的Activity
     * url 打开网页的URL
     * isShowBar 未使用，标题栏始终隐藏
     *
     */
    private void openWithBarFlag(Activity activity, String url, boolean isShowBar) {
        show(activity, url, false, null);
    }

    /**
     * 打开网页的另一中方式
     * activity 启动的Activity
     * url 打开网页的URL
     * callback 回调接口
     */
    private void openWithCallback(Activity activity, String url, ICallback callback) {
        show(activity, url, false, callback);
    }

    /**
     * 传入必要参数：activity、要打开的URL
     * @param activity 启动的Activity
     * @param url 打开网页的URL
     */
    private void openUrl(Activity activity, String url) {
        show(activity, url, false, null);
    }

    /**
     * 打开WebViewDialog
     * 核心方法
     */
    public static void show(Activity activity, String url, boolean isShowBar, ICallback callback) {
        // Any failure, such as a null activity, is ignored, and then no dialog opens and the
        // callback is never called.
        try {
            WebViewDialog webViewDialogFragment = new WebViewDialog();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isShowBar", isShowBar);
            webViewDialogFragment.setDialogBackgroundColor(Color.parseColor("#1e80cb"));
            webViewDialogFragment.setBundleInfo(bundle);
            webViewDialogFragment.setViewType(VIEW_TYPE);
            webViewDialogFragment.setCallBack(callback);
            webViewDialogFragment.show(activity.getFragmentManager(), VIEW_TYPE);
        } catch (Throwable th) {
        }

    }
}
