package prj.valtemex.platform.sdk.ui.mwebview.iapi;

public interface JsCallback {
    void onJsCall(String type, String data);
}
