/*
 * Receives a call from page script as a type tag and its data string.
 */
package prj.iyinghun.platform.sdk.ui.mwebview.iapi;

public interface JsCallback {
    void onJsCall(String type, String data);
}
