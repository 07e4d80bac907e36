/*
 * Handles submit for the form RealNameDialog builds in code: reads both fields and registers them
 * through SdkStatusManager with a VerifyCallback, which closes the dialog with result 1 on
 * success.
 */
package prj.iyinghun.platform.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import prj.iyinghun.platform.sdk.manager.SdkStatusManager;

final class SubmitClickListener implements View.OnClickListener {
    /**
     * Package-visible so VerifyCallback can reach the dialog's context and dismissWithResult().
     */
    final RealNameDialog owner;

    SubmitClickListener(RealNameDialog realNameDialog) {
        owner = realNameDialog;
    }

    /**
     * Both fields must be non-empty, though whitespace-only text passes. This path shows no
     * progress dialog and uses VerifyCallback.
     */
    @Override
    public final void onClick(View view) {
        String realName = owner.nameEdit.getText().toString();
        String idCard = owner.idCardEdit.getText().toString();
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            SdkStatusManager.getInstance().realNameRegister(realName, idCard, new VerifyCallback(this));
        } else {
            Toast.makeText(owner.context, "姓名 和 身份证 不能为 空", Toast.LENGTH_SHORT).show();
        }
    }
}
