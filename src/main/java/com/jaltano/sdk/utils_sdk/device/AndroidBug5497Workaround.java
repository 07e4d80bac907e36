/*
 * Resizes a WebView whenever the visible window height changes, driven by a global layout listener
 * on the content view. Each pass compares the visible height with the root view height and sets
 * the WebView to the visible height when the gap is large, or back to its starting height
 * otherwise. The listener is never removed, so it lives as long as the view tree.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，内容区域不会自动缩小（Android bug 5497）。
 * 监听可见区域的变化，把 WebView 的高度改为键盘上方的可见高度，键盘收起后恢复。
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final WebView webView;
    private final int originalHeight;
    private int usableHeightPrevious;

    /**
     * The new object is kept alive only by the listener it registers.
     */
    public static void assistActivity(Activity activity, WebView webView) {
        new AndroidBug5497Workaround(activity, webView);
    }

    private AndroidBug5497Workaround(Activity activity, WebView webView) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Falls back to the content frame itself when it has no child.
        this.mChildOfContent = content.getChildAt(0) != null ? content.getChildAt(0) : content;
        this.webView = webView;
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // Height restored when the keyboard closes; without layout params at this point it is
        // MATCH_PARENT.
        this.originalHeight = params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Skips passes where the visible height did not change; the first pass always runs because
        // the field starts at 0.
        if (usableHeightNow == usableHeightPrevious) return;
        int fullHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (params == null) return;
        // 高度差超过屏幕的 1/4 视为键盘弹出
        params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : originalHeight;
        webView.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
