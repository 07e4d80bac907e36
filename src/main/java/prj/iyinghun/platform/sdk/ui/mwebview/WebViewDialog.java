/*
 * Full-screen dialog that shows a web page taken from its bundle ("url", "isShowBar"), with an
 * optional NavigationBarView. onCreateView builds the view once. bindViews adds a centred progress
 * spinner, and loadPage creates a WebViewController, registers this dialog for page, navigation
 * and poster events, and loads the URL. Progress callbacks hide the spinner and set the bar title,
 * and close requests dismiss the dialog. onDestroy destroys the WebView and reports completion to
 * the BaseDialog callback.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.fragment.BaseDialog;

public final class WebViewDialog extends BaseDialog implements View.OnClickListener, WebViewController.PosterCallback ,
                                            WebViewController.NavigationListener, WebViewController.UrlCallback,
                                            WebViewController.PageListener{
    private final String logTag = "WebViewFragment";
    private View rootView;
    private String url;
    private FrameLayout webContainer;
    private RelativeLayout contentLayout;
    private WebViewController webHelper;
    private WebView webView;
    private ProgressBar progressBar;
    private NavigationBarView navBar;
    private boolean showBar;

    public WebViewDialog() {

    }

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity(), "iyh_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        try {
            // The tree is cached, so a re-created view reuses the same WebView instead of
            // reloading the page.
            if(rootView == null) {
                rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
                bindViews();
            }
        }catch (Throwable ex) {
            ex.printStackTrace();
            dismiss();
            MyCommon.showText(getActivity(), "页面加载失败");
        }
        return rootView;
    }

    private void bindViews() {
        this.contentLayout = rootView.findViewById(UIManager.getID(getActivity(), "iyh_layout_fragment"));
        this.webContainer = rootView.findViewById(UIManager.getID(getActivity(), "iyh_frameLayout"));
        // A 50dp square spinner, centred both ways and added last to contentLayout, so it is drawn
        // above the children already there.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50f), UIManager.dip2px(getActivity(), 50f));
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(progressParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webContainer.setLayoutParams(params);
        contentLayout.setLayoutParams(params);
        contentLayout.addView(progressBar);
        loadPage();
    }

    /**
     * The spinner is shown before the URL check and only progress callbacks hide it, so an empty
     * or missing url leaves just the spinner on screen.
     */
    private void loadPage() {
        setProgressVisibility(View.VISIBLE);
        Bundle bundle = getBundleInfo();
        url = bundle.getString("url");
        showBar = bundle.getBoolean("isShowBar");
        if (!TextUtils.isEmpty(url)) {
            // Listeners are registered before loadUrl, so the first progress and error callbacks
            // reach this dialog.
            webHelper = new WebViewController(getActivity(), "full_screen");
            webHelper.setPageListener(this);
            webHelper.setNavigationListener(this);
            webHelper.setPosterCallback(this);
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView = webHelper.getWebView();
            webView.setLayoutParams(webParams);

            // With the bar, the WebView becomes a child of NavigationBarView rather than of
            // webContainer, and the content behind it takes the bar colour.
            if (showBar) {
                navBar = new NavigationBarView(getActivity(), "", webView, this);
                webContainer.addView(navBar);
                contentLayout.setBackgroundColor(Color.parseColor("#1E80CB"));
            } else {
                webContainer.addView(webView);
            }
            webView.loadUrl(url, WebViewController.buildRefererHeaders(""));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onProgress(WebView webview, int stepProgress) {
        if (stepProgress > 60) {
            if (navBar != null) {
                navBar.setTitle(webview.getTitle());
            }
            setProgressVisibility(View.GONE);
        }
    }

    @Override
    public void onPageError(WebView webView) {
        String webUrl = webView.getUrl();
        String javaUrl = url;
        if (javaUrl != null && javaUrl.contains("?")) {
            String lastUrl = javaUrl.substring(0, javaUrl.indexOf("?"));
            String paras = javaUrl.substring(javaUrl.indexOf("?"));
            javaUrl = lastUrl + "/" + paras;
        }
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        if (webUrl.equals(url) || webUrl.equals(javaUrl) || webUrl.equals(javaUrl + "/")) {
            MyCommon.showText(getActivity(), "页面加载失败");
        }

    }

    @Override
    public void onClose() {
        dismiss();
    }
    @Override
    public void onGo(String url, String referer) {
        WebViewController controller = new WebViewController(getActivity(), "full_screen");
        controller.setNavigationListener(this);
        controller.getWebView().loadUrl(url,WebViewController.buildRefererHeaders(referer));
    }
    private void setProgressVisibility(int vis) {
        if (progressBar != null) {
            progressBar.setVisibility(vis);
        }
    }

    @Override
    public void onDestroy() {
        // When a callback is set, it receives status 1 and an empty JSON object however the dialog
        // was closed; removeAllViews runs before destroy to detach the WebView's children.
        super.onDestroy();
        try {
            if (null != webView) {
                webView.removeAllViews();
                webView.destroy();
            }
            if (null != getCallBack()) {
                getCallBack().onFinished(1, new JSONObject());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onUrlIntercepted(String targetPage) {
        if (null != webView && null != webHelper) {
            webView.loadUrl(targetPage, WebViewController.buildRefererHeaders(""));
        }
    }

    @Override
    public void onPosterTriggered() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
