/*
 * Dismisses its InputTextDialog on click; the dialog's onDestroy then hands the text to the
 * parent.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.view.View;

final class InputTextDialogDismisser implements View.OnClickListener {

    InputTextDialogDismisser(InputTextDialog dialog) {
        this.dialog = dialog;
    }

    private InputTextDialog dialog;
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
