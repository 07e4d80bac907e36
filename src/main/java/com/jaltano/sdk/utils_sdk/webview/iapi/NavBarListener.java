/*
 * Three no-argument callbacks for refresh, back and close actions.
 */
package com.jaltano.sdk.utils_sdk.webview.iapi;

public interface NavBarListener {
	void onRefresh();
	void onBack();
	void onClose();

}
