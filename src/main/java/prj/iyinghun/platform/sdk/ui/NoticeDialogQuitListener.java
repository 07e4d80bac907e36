/*
 * Click handler for the notice dialog's quit button: it hides the dialog through the view it was
 * given, finishes the activity held by YH_Common, then kills the app's own process.
 */
package prj.iyinghun.platform.sdk.ui;

import android.view.View;

import prj.iyinghun.platform.sdk.manager.YH_Common;

final class NoticeDialogQuitListener implements View.OnClickListener {
    private NoticeDialogView noticeView;

    NoticeDialogQuitListener(NoticeDialogView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public final void onClick(View v) {
        noticeView.dismissDialog();
        //退出app
        YH_Common.getInstance().getActivity().finish();

        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }
}
