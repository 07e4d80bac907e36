/*
 * Shows an update prompt built from HTML text. "Update now" opens updateUrl through an ACTION_VIEW
 * intent and leaves the dialog open, so the user can come back and tap it again. A "later" button,
 * which closes the dialog and reports code 0, is added only when isForce is not "1". For a forced
 * update the callback is never called.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 更新提示框: "立即更新" 交由系统打开更新地址, 弹框留着; 非强更时 "稍后更新" 回调 0, 继续初始化
 */
public final class UpdateDialog {
    private Activity activity;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param isForce "1" 强制更新: 只有 "立即更新"
     */
    public void show(String isForce, String updateMsg, final String updateUrl, final ICallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("更新提示")
                .setMessage(Html.fromHtml(updateMsg))
                .setCancelable(false)
                .setPositiveButton("立即更新", null);
        // A null isForce also takes this branch, because equals is called on the literal.
        if (!"1".equals(isForce)) {
            builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onFinished(0, MyCommon.jsonMsg("稍后更新"));
                }
            });
        }
        // The positive listener is replaced after show so that the button no longer dismisses the
        // dialog.
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }
}
