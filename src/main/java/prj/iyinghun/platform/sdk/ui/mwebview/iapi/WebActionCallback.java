/*
 * Listener for three page actions: previous page, return to game, close.
 */
package prj.iyinghun.platform.sdk.ui.mwebview.iapi;

public interface WebActionCallback {
    void onBackToLastPage();
    void onBackToGame();
    void onClose();
}
