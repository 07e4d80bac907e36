/*
 * Shows and hides the soft keyboard for an Activity through InputMethodManager. The variants that
 * take only the Activity act at once on the focused view, or on a throwaway View when nothing has
 * focus. The variants that take an EditText wait 100 ms on a Handler before acting on that field.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtils {

    /**
     * 显示软键盘
     */
    public static void showSoftInput(final Activity activity) {
        // Returns quietly when the input method service is unavailable.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        // SHOW_FORCED asks the keyboard to open even though the request did not come from the
        // user.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(final Activity activity, final EditText et) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first so the input method targets this field before the show
                // request.
                et.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100L);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // A throwaway View when nothing has focus is not attached to a window, so its window token
        // is null.
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(final Activity activity, final EditText et) {
        // Waits 100 ms, like the show variant, so the same Looper requirement applies; it uses the
        // field's own window token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }, 100L);
    }
}
