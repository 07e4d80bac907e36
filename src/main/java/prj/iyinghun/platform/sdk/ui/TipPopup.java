/*
 * Shows one text banner at a time as a full-width PopupWindow anchored to the bottom of an
 * activity's decor view, styled from a JSON string. The popup is held in a static field: showTip
 * returns early while it is set, and only dismiss() clears it, so a new tip needs dismiss() first.
 * Exceptions while parsing or building are caught and logged.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;

public final class TipPopup {
	private static PopupWindow popup;

	public static void showTip(final Activity activity, String data) {
		try {
			if (activity == null || TextUtils.isEmpty(data)) {
				return;
			}
			// The field is assigned before the window is shown, so a tip that failed to display
			// still blocks later calls until dismiss().
			if (popup != null) {
				return;
			}
			JSONObject json = new JSONObject(data);
			LayoutParams fLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout contentLayout = new LinearLayout(activity);
			// The JSON gives sizes in dp, with defaults of minimum height 40, text size 10 and
			// bottom offset 12; for example {"text":"hi"} gets all three defaults.
			contentLayout.setMinimumHeight(dpToPx(activity, json.optInt("l_m_height", 40)));
			contentLayout.setBackgroundColor(Color.WHITE);
			contentLayout.setGravity(Gravity.CENTER);

			fLP.gravity = Gravity.CENTER;
			contentLayout.setLayoutParams(fLP);
			TextView textView = new TextView(activity);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, json.optInt("text_size", 10));
			textView.setText(json.optString("text"));
			contentLayout.addView(textView);

			popup = new PopupWindow(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			popup.setBackgroundDrawable(cd);
			popup.setClippingEnabled(false);
			popup.update();
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

			View decorView = activity.getWindow().getDecorView();
			if (decorView == null) {
				return;
			}
			try {
				popup.showAtLocation(decorView, Gravity.BOTTOM, 0, dpToPx(activity,json.optInt("p_y_location",12)));
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	public static void dismiss() {
		try {
			if (popup != null) {
				popup.dismiss();
				popup = null;
			}
		} catch (Throwable e) {
		}
	}

	private static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
