package prj.iyinghun.platform.sdk.manager;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private ExitDialogHelper parent;

    ExitClickListener(ExitDialogHelper parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.callback.onFinished(27, MyCommon.jsonMsg("\u9000\u51fa\u6e38\u620f"));
    }
}
