/*
 * Logs its creation, finishes itself and starts WXminiResultActivity in its place; any throwable
 * from those calls goes to BnLog.catchLog.
 */
package com.valtemex.platform.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import prj.iyinghun.platform.sdk.common.BnLog;

public class WXEntryActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Log.d("WXEntryActivity" , "WXEntryActivity onCreate");

		try {
			finish();
			startActivity(new Intent(this,WXminiResultActivity.class));
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}
	
}
