/*
 * Handles the server's answer to a real-name submission. Flag 36 counts as success: it stores the
 * entered name and ID number in UserInfo and asks BnRnManager to refresh, and RequestInfoCallback
 * then closes the dialog. Any other flag hides the progress dialog and toasts the returned msg,
 * leaving the form open for another try.
 */
package prj.iyinghun.platform.sdk.ui;

import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.BnRnManager;

final class AuthCallback implements ICallback {
    final AuthClickListener listener;
    private String realName;
    private String idCard;

    AuthCallback(AuthClickListener clickListener, String realName, String idCard) {
        this.listener = clickListener;
        this.realName = realName;
        this.idCard = idCard;
    }

    @Override
    public final void onFinished(int flag, JSONObject data) {
        if (flag == 36) {
            Toast.makeText(listener.owner.context, "认证成功", Toast.LENGTH_SHORT).show();
            UserInfo.getInstance().setReal_name(realName);
            UserInfo.getInstance().setIdCard(idCard);
            BnRnManager.getInstance().updateInfo(new RequestInfoCallback(this));
        } else {
            listener.owner.dismissProgress();
            String msg = data.optString("msg", "");
            Toast.makeText(listener.owner.context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
