/*
 * Builds a vertical layout with an inflated title bar above a supplied WebView, and wires the
 * back, refresh and close buttons to that WebView. In BUY_VIEW mode the refresh and close buttons
 * are hidden and back closes the page directly. Otherwise back walks the WebView history and
 * closes only when no history is left. Closing is delegated to the intercept listener, and the
 * layout, ids and images are looked up by name at runtime through UIManager and ImageUtils.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.ui.ImageUtils;
import com.jaltano.sdk.utils_sdk.ui.UIManager;
import com.jaltano.sdk.utils_sdk.webview.iapi.NavBarListener;

/**
 * 基础导航类
 */
public class NavBarView extends LinearLayout implements View.OnClickListener, NavBarListener {
    public static final String BUY_VIEW = "buyView";
    private Context context;

    private WebView webView;
    private Button btn_back;
    private Button btn_refresh;
    private Button btn_close;

    private TextView tv_title;
    private View view;

    private BaseWebView.OnDcInterceptListener onDcInterceptListener;

    private String type = "";

    public NavBarView(Context context, String type, WebView webView, BaseWebView.OnDcInterceptListener onDcInterceptListener) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.type = type;
        this.onDcInterceptListener = onDcInterceptListener;
        // Errors while building are ignored, so the constructor never throws, but a partly built
        // layout may remain.
        try {
            initView();
        } catch (Throwable e) {
        }
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(UIManager.getLayout("iyh_nav_bar_view"), null);

        tv_title = view.findViewById(UIManager.getID("yh_tv_web_title"));
        btn_back = view.findViewById(UIManager.getID("yh_btn_back"));
        btn_refresh = view.findViewById(UIManager.getID("yh_btn_refresh"));
        btn_close = view.findViewById(UIManager.getID("yh_btn_close"));
        if (type.equals(BUY_VIEW)) {
            // INVISIBLE rather than GONE keeps the space these buttons take in the bar.
            btn_refresh.setVisibility(INVISIBLE);
            btn_close.setVisibility(INVISIBLE);
        } else {
            btn_refresh.setVisibility(VISIBLE);
            btn_close.setVisibility(VISIBLE);
        }

        btn_back.setBackgroundDrawable(ImageUtils.getDrawableImg("iyh_btn_wback.png"));
        btn_refresh.setBackgroundDrawable(ImageUtils.getDrawableImg("iyh_btn_refresh.png"));
        btn_close.setBackgroundDrawable(ImageUtils.getDrawableImg("iyh_btn_close_white.png"));

        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        setOrientation(VERTICAL);
        // The bar is added first so it sits above the WebView in the vertical layout; the WebView
        // must not already have a parent, or addView throws.
        addView(view);
        addView(webView);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == btn_back.getId()) {
            // In BUY_VIEW mode, back closes the page instead of navigating the history.
            if (type.equals(BUY_VIEW)) {
                onClose();
            } else {
                onBack();
            }
        }
        if (viewId == btn_refresh.getId()) {
            onRefresh();
        }
        if (viewId == btn_close.getId()) {
            onClose();
        }
    }

    public void setWebViewTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onClose();
        }
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onClose() {
        // Closing is left to the listener, always with the argument 0.
        onDcInterceptListener.interceptClose(0);
    }

}
