/*
 * Reads the name and ID fields of a RealNameDialog on submit, shows a blocking progress dialog and
 * sends both values to SdkStatusManager. The AuthCallback it passes keeps the typed values so they
 * can be stored once the server accepts them. AuthCallback and RequestInfoCallback reach the
 * dialog back through this listener's owner.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import prj.iyinghun.platform.sdk.manager.SdkStatusManager;

final class AuthClickListener implements View.OnClickListener {
    /**
     * Package-visible so AuthCallback and RequestInfoCallback can reach the dialog's context,
     * progress dialog and finish callback.
     */
    final RealNameDialog owner;

    AuthClickListener(RealNameDialog realNameDialog) {
        this.owner = realNameDialog;
    }

    /**
     * Each valid click makes a new non-cancelable progress dialog and replaces the field. It
     * blocks repeat submits until AuthCallback or RequestInfoCallback dismisses it.
     */
    @Override
    public final void onClick(View view) {
        String realName = owner.nameEdit.getText().toString();
        String idCard = owner.idCardEdit.getText().toString();
        // Whitespace-only text passes, since isEmpty checks only for null or zero length.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            owner.progressDialog = new ProgressDialog(owner.context, 0);
            owner.progressDialog.setCancelable(false);
            owner.progressDialog.setMessage("实名认证 进行中...");
            owner.progressDialog.show();
            SdkStatusManager.getInstance().realNameRegister(realName, idCard, new AuthCallback(this, realName, idCard));
        } else {
            Toast.makeText(owner.context, "姓名 和 身份证 不能为 空", Toast.LENGTH_SHORT).show();
        }
    }
}
