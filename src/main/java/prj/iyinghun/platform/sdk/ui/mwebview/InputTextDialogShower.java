/*
 * Runnable that InputTextDialog posts with a delay to raise the soft keyboard after the view
 * exists; any failure is logged, not thrown.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

final class InputTextDialogShower implements Runnable {
    InputTextDialogShower(InputTextDialog dialog) {
        this.dialog = dialog;
    }

    private InputTextDialog dialog;

    @Override
    public void run() {
        try {
            dialog.showKeyboard();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
