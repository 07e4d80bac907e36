/*
 * Completion listener that receives an integer result code and a JSON object that may be null.
 */
package com.jaltano.sdk.utils_sdk.iapi;

import org.json.JSONObject;

public interface UtilsCallback {

	void onFinished(int code, JSONObject jsonObject);
}
