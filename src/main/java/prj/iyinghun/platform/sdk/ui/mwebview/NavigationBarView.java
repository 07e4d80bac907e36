/*
 * Wraps a WebView in a vertical layout with an inflated title bar above it, giving back, refresh
 * and close actions. In "buyView" mode, refresh and close are hidden and back closes the page at
 * once instead of walking web history. The shown close paths all end in onBackToLastPage, which
 * hands control to the host's NavigationListener. The WebActionCallback methods let other code
 * trigger the same back, reload and close behaviour.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.ui.mwebview.iapi.WebActionCallback;

public final class NavigationBarView extends LinearLayout implements View.OnClickListener ,WebActionCallback{

    /**
     * Selects the reduced bar; the check uses equals, so any other type string gets the full bar.
     */
    private static String buyViewType = "buyView";
    private Button backButton;
    private Button refreshButton;
    private Button closeButton;
    private WebViewController.NavigationListener listener;
    private Context context;
    private View rootView;
    private WebView webView;
    private String viewType = "";
    private TextView titleView;

    /**
     * type must not be null, and webView must have no parent yet, because it is added as the
     * second child under the bar.
     */
    public NavigationBarView(Context context, String type, WebView webView, WebViewController.NavigationListener listener) {
        super(context);
        this.context = context;
        this.viewType = type;
        this.webView = webView;
        this.listener = listener;
        // Resources are looked up by name through UIManager; any failure is ignored, leaving only
        // the children added so far.
        try {
            rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "iyh_nav_bar_view"), null);
            titleView = rootView.findViewById(UIManager.getID(context, "yh_tv_web_title"));
            backButton = rootView.findViewById(UIManager.getID(context, "yh_btn_back"));
            refreshButton = rootView.findViewById(UIManager.getID(context, "yh_btn_refresh"));
            closeButton = rootView.findViewById(UIManager.getID(context, "yh_btn_close"));
            // INVISIBLE rather than GONE, so the hidden buttons keep their space and the title
            // does not shift.
            if (viewType.equals(buyViewType)) {
                refreshButton.setVisibility(INVISIBLE);
                closeButton.setVisibility(INVISIBLE);
            } else {
                refreshButton.setVisibility(VISIBLE);
                closeButton.setVisibility(VISIBLE);
            }
            backButton.setBackgroundDrawable( UIManager.getDrawableImg(context, "iyh_btn_wback.png"));
            refreshButton.setBackgroundDrawable(UIManager.getDrawableImg(context, "iyh_btn_refresh.png"));
            closeButton.setBackgroundDrawable( UIManager.getDrawableImg(context, "iyh_btn_close_white.png"));
            backButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            this.setOrientation(VERTICAL);
            addView(rootView);
            addView(webView);
        } catch (Throwable e) {

        }

    }

    /**
     * Same inflation and wiring as the constructor but without its catch, so lookup failures
     * propagate to the caller.
     */
    private void buildViews(){
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "iyh_nav_bar_view"), null);
        titleView = rootView.findViewById(UIManager.getID(context, "yh_tv_web_title"));
        backButton = rootView.findViewById(UIManager.getID(context, "yh_btn_back"));
        refreshButton = rootView.findViewById(UIManager.getID(context, "yh_btn_refresh"));
        closeButton = rootView.findViewById(UIManager.getID(context, "yh_btn_close"));
        if (viewType.equals(buyViewType)) {
            refreshButton.setVisibility(INVISIBLE);
            closeButton.setVisibility(INVISIBLE);
        } else {
            refreshButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
        }
        backButton.setBackgroundDrawable( UIManager.getDrawableImg(context, "iyh_btn_wback.png"));
        refreshButton.setBackgroundDrawable(UIManager.getDrawableImg(context, "iyh_btn_refresh.png"));
        closeButton.setBackgroundDrawable( UIManager.getDrawableImg(context, "iyh_btn_close_white.png"));
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        this.setOrientation(VERTICAL);
        addView(rootView);
        addView(webView);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == backButton.getId()) {
            if (viewType.equals(buyViewType)) {
                onBackToLastPage();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackToLastPage();
                }
            }
        }

        if (id == refreshButton.getId()) {
            webView.reload();
        }

        if (id == closeButton.getId()) {
            onBackToLastPage();
        }
    }

    /**
     * Needs the title view the constructor found; WebViewDialog calls this once page progress
     * passes 60.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackToLastPage();
        }
    }

    @Override
    public void onBackToGame() {
        webView.reload();
    }

    @Override
    public void onBackToLastPage() {
        listener.onClose();
    }
}
