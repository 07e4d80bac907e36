/*
 * Handles the result of the activation-code check that SdkStatusManager.showActivateCode starts,
 * and decides what the original login callback finally receives. A result of 1 opens an
 * ActivateCodeFragment dialog. The dialog's own callback forwards the saved code and data on 0, or
 * logs out and forwards its own result on anything else. A result of -1 shows an error toast, logs
 * out and reports LOGIN_FAIL. Any other result passes the saved code and data straight through.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.ui.fragment.ActivateCodeFragment;

final class ActivateCodeCallback implements ICallback {
    final SdkStatusManager sdk;
    private String sid;
    private String userId;
    final ICallback callback;
    /**
     * code and data are the original login result. They are replayed unchanged to callback when no
     * activation is needed or when the dialog reports 0.
     */
    final int code;
    final JSONObject data;
    final Activity activity;

    ActivateCodeCallback(SdkStatusManager sdk, String sid, String userId, ICallback callback, int code, JSONObject data, Activity activity) {
        this.sdk = sdk;
        this.sid = sid;
        this.userId = userId;
        this.callback = callback;
        this.code = code;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void onFinished(int retCode, JSONObject jsonObject) {
        if (1 == retCode) {
            ActivateCodeFragment activateDialog = new ActivateCodeFragment();
            activateDialog.setViewType("activateCode");
            activateDialog.setSid(sid);
            activateDialog.setUserId(userId);
            activateDialog.setMsg(jsonObject.optString("msg"));
            activateDialog.disableBackPress(false);
            activateDialog.setCallBack(new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject jsonObject) {
                    if (retCode == 0) {
                        callback.onFinished(code, data);
                    } else {
                        // On any non-zero dialog result the session is logged out first, then the
                        // dialog's own code and payload go to callback in place of the saved login
                        // result.
                        sdk.logout(activity, null);
                        callback.onFinished(retCode, jsonObject);
                    }
                }
            });
            activateDialog.show(activity.getFragmentManager(), "activateCode");
        } else if (-1 == retCode) {
            // The server's msg, when non-empty, is appended after a fixed prefix; otherwise the
            // prefix alone is shown. Either way the caller then gets LOGIN_FAIL with its own fixed
            // message.
            String errMsg = "";
            if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                errMsg = "\u83b7\u53d6\u8d26\u53f7\u6570\u636e\u5931\u8d25, " + jsonObject.optString("msg");
            } else {
                errMsg = "\u83b7\u53d6\u8d26\u53f7\u6570\u636e\u5931\u8d25";
            }
            MyCommon.showText(activity, errMsg);
            sdk.logout(this.activity, new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject data) {

                }
            });

            callback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("\u767b\u5f55\u5931\u8d25, \u83b7\u53d6\u8d26\u53f7\u6570\u636e\u5931\u8d25"));
        } else {
            callback.onFinished(this.code, this.data);
        }
    }
}
