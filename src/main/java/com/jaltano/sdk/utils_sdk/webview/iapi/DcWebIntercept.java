/*
 * Receives an array of response strings as an interception result.
 */
package com.jaltano.sdk.utils_sdk.webview.iapi;

public interface DcWebIntercept {
    void interceptResult(String[] responseString);
}
