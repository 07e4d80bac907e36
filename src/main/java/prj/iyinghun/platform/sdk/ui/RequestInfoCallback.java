/*
 * Completes a successful verification once BnRnManager's refresh returns. It hides the progress
 * dialog, dismisses the listener's owner with result 1 for its ResultCallback, then passes flag 1
 * and a success message to finishCallback.
 */
package prj.iyinghun.platform.sdk.ui;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.realname.BnRnManager;

final class RequestInfoCallback implements BnRnManager.OnRequestInfoCallBack {
    private AuthCallback authCallback;

    RequestInfoCallback(AuthCallback callback) {
        this.authCallback = callback;
    }

    @Override
    public final void onResult() {
        BnLog.d("RealName Success , request info Success");
        authCallback.listener.owner.dismissProgress();
        authCallback.listener.owner.dismissWithResult(1);
        authCallback.listener.owner.finishCallback.onFinished(1, MyCommon.jsonMsg("实名认证成功"));
    }
}
