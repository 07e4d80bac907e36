/*
 * Builds and shows a two-button confirmation dialog on the given activity when run.
 * SdkStatusManager.showExitDialog posts it to the main looper, so the AlertDialog is created on
 * the UI thread. The positive button only closes the dialog. The negative button reports
 * Constants.User.QUIT_GAME to the callback.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;

final class ExitDialogRunnable implements Runnable {
    private SdkStatusManager sdk;
    private Activity activity;
    final ICallback callback;

    ExitDialogRunnable(SdkStatusManager sdk, Activity activity, ICallback callback) {
        this.sdk = sdk;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.activity, AlertDialog.THEME_HOLO_LIGHT).setTitle("\u7cfb\u7edf\u63d0\u793a").setMessage("\u8bf7\u786e\u8ba4\u662f\u5426\u8981\u9000\u51fa\u6e38\u620f\uff01").setPositiveButton("\u7ee7\u7eed\u6e38\u620f", new DialogInterface.OnClickListener() {
            // Nothing is reported when the user chooses to stay; the dialog simply closes.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton("\u9000\u51fa\u6e38\u620f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onFinished(Constants.User.QUIT_GAME, MyCommon.jsonMsg("\u9000\u51fa\u6e38\u620f"));
            }
        }).show();
    }
}
