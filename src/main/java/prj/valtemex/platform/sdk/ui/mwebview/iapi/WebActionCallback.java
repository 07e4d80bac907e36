package prj.valtemex.platform.sdk.ui.mwebview.iapi;

public interface WebActionCallback {
    void onBackToLastPage();
    void onBackToGame();
    void onClose();
}
