/*
 * Receives a response string and returns a boolean result for it.
 */
package com.jaltano.sdk.utils_sdk.webview.iapi;

public interface DcWebHttpIntercept {
    boolean httpInterceptResult(String responseString);
}
