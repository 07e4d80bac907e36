/*
 * Activity with no UI that only logs and finishes in onCreate, so control goes straight back to
 * whatever lies beneath it.
 */
package com.valtemex.platform.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Opened by WXEntryActivity when WeChat returns; it closes at once so the game comes back to the
 * front. The result itself is settled by the server.
 */
public class WXminiResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("WXminiResultActivity", "WXminiResultActivity onCreate");
		finish();
	}

}
