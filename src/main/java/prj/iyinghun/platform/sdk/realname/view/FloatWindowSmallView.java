/*
 * Shows a HintDialog's root view as a small window placed directly in the activity through its
 * WindowManager, without using a Dialog. The constructor captures that view and builds the window
 * parameters. show() attaches the view and hide() detaches it. The view must already have layout
 * params, because the window width is copied from them.
 */
package prj.iyinghun.platform.sdk.realname.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import prj.iyinghun.platform.sdk.common.BnLog;

public class FloatWindowSmallView extends LinearLayout {
    /**
     * 小悬浮窗View的参数
     */
    private WindowManager.LayoutParams smallWindowParams;

    /**
     * 用于添加和移除小悬浮窗
     */
    private WindowManager windowManager;

    public HintDialog hintDialog;

    private View view;
    private Activity mActivity;


    public void setHintDialog(HintDialog hintDialog) {
        this.hintDialog = hintDialog;
    }

    public FloatWindowSmallView(Activity context, HintDialog hintDialog) {
        super(context);
        mActivity = context;
        this.hintDialog = hintDialog;
        // Uses the activity's own WindowManager, so the view is added to that activity's window.
        windowManager = context.getWindowManager();
        setClipChildren(false);
        floatInit();
    }

    private void floatInit() {
        try {
            // Shares the HintDialog's root view. If initUpdateView has not run, getLayoutParams()
            // is null and the width line below throws; the catch logs it and leaves the parameters
            // partly set.
            view = hintDialog.view;
            smallWindowParams = new WindowManager.LayoutParams();
            smallWindowParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            smallWindowParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the view reach the windows behind it, and
            // FLAG_NOT_FOCUSABLE keeps key input with the activity.
            smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            smallWindowParams.gravity = Gravity.CENTER;
            // The width is fixed to the view's own width (350dp after initUpdateView), while the
            // height wraps the content.
            smallWindowParams.width = view.getLayoutParams().width;
            smallWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            smallWindowParams.x = 0;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void show() {
        try {
            if (windowManager != null && view != null) {
                // Calling show twice without hide makes addView throw because the view is already
                // attached; the catch logs it.
                windowManager.addView(view, smallWindowParams);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void hide() {
        try {
            if (windowManager != null) {
                // Removing a view that is not attached throws, and the catch logs it.
                windowManager.removeView(view);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
