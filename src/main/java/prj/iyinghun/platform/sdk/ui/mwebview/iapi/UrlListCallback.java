/*
 * Hands a listener a result split into an array of string parts.
 */
package prj.iyinghun.platform.sdk.ui.mwebview.iapi;

public interface UrlListCallback {
    void onUrlsResult(String[] parts);
}
