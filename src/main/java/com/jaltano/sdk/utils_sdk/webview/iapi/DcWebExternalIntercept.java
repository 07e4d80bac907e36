/*
 * Receives a type string and a URL as an interception result.
 */
package com.jaltano.sdk.utils_sdk.webview.iapi;

public interface DcWebExternalIntercept {
    void externalInterceptResult(String type, String url);
}
