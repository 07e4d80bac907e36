/*
 * Shows the outcome of a verify request. Flag 36 toasts success and dismisses the listener's owner
 * with result 1. Any other flag toasts the response's msg and leaves the dialog open; neither
 * branch stores the entered data or calls finishCallback.
 */
package prj.iyinghun.platform.sdk.ui;

import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class VerifyCallback implements ICallback {
    private SubmitClickListener listener;

    VerifyCallback(SubmitClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public final void onFinished(int flag, JSONObject data) {
        if (flag == 36) {
            Toast.makeText(listener.owner.context, "认证成功", Toast.LENGTH_SHORT).show();
            listener.owner.dismissWithResult(1);
        } else {
            String msg = data.optString("msg", "");
            Toast.makeText(listener.owner.context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
