package prj.iyinghun.platform.sdk.manager;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    private ExitDialogHelper parent;

    ContinueClickListener(ExitDialogHelper parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
