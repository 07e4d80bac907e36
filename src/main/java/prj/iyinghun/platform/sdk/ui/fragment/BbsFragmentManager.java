/*
 * Full-screen forum page shown as a BaseDialog. On first view creation it sets the Activity's
 * orientation as the bundle asks, builds a WebViewController that sends its navigation commands
 * back here, and loads the bundle's url. The root view is cached, so a later onCreateView returns
 * the same WebView. onDestroy restores the saved orientation and destroys the WebView.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import prj.iyinghun.platform.sdk.ui.mwebview.NavigationBarView;
import prj.iyinghun.platform.sdk.ui.mwebview.WebViewController;

/**
 * function: 论坛 / 全屏网页 (游戏精灵打开), bundle: url, isLandscape, isShowBar(是否展示工具条)
 */
public class BbsFragmentManager extends BaseDialog implements WebViewController.NavigationListener {
    private View rootView;
    private WebView webView;
    private int oldOrientation;

    @Override
    protected int getLayoutResId() {
        // Returns 0 because the view is built in code in onCreateView.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            Bundle bundle = getBundleInfo();
            //按页面要求横竖屏, 关闭时恢复
            oldOrientation = getActivity().getRequestedOrientation();
            // When isLandscape is false or absent this gives sensor portrait, since getBoolean
            // defaults to false.
            getActivity().setRequestedOrientation(bundle.getBoolean("isLandscape")
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            WebViewController controller = new WebViewController(getActivity(), "forum");
            controller.setNavigationListener(this);
            webView = controller.getWebView();
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // With isShowBar the WebView is wrapped in a NavigationBarView that also gets this
            // class as its listener; otherwise the WebView itself is the root.
            rootView = bundle.getBoolean("isShowBar") ? new NavigationBarView(getActivity(), "", webView, this) : webView;
            // An empty referer makes buildRefererHeaders return an empty map, so the first load
            // sends no Referer header.
            webView.loadUrl(bundle.getString("url"), WebViewController.buildRefererHeaders(""));
        }
        return rootView;
    }

    @Override
    public void onClose() {
        // The page's close command dismisses this dialog.
        dismiss();
    }

    @Override
    public void onGo(String url, String referer) {
        // 同 WebViewDialog: 在新的 WebView 中带 referer 打开, 其关闭指令关闭本弹框
        WebViewController controller = new WebViewController(getActivity(), "forum");
        controller.setNavigationListener(this);
        controller.getWebView().loadUrl(url, WebViewController.buildRefererHeaders(referer));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity can be null once the fragment is detached, and then the orientation is not
        // restored.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(oldOrientation);
        }
        // Still null if onCreateView never ran.
        if (webView != null) {
            webView.destroy();
        }
    }
}
