/*
 * Shows short toast messages from any thread and keeps one live toast, so each new message
 * replaces the previous one.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * Toast Utils
 */
public class ToastUtils {

	
	private static Toast toast;

	public static void showText(final String text) {
		// Posting to the main looper lets background threads call this method.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					if(SdkUtils.getInstance().getContext()==null){						
						return;
					}
					if (toast != null) {
						toast.cancel();
					}
					// Empty text still cancels the previous toast, so it also clears it. A null
					// context returns before anything is cancelled.
					if (TextUtils.isEmpty(text)) {
						return;
					}
					toast = Toast.makeText(SdkUtils.getInstance().getContext(), text, Toast.LENGTH_SHORT);
					toast.show();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});
	}
}
