package prj.iyinghun.platform.sdk.manager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class LogoutCallback implements ICallback {
    private LogoutHelper parent;

    LogoutCallback(LogoutHelper parent) {
        this.parent = parent;
    }

    @Override
    public void onFinished(int code, JSONObject data) {
        if (code == 0) {
            parent.callback.onFinished(parent.code, parent.data);
        } else {
            parent.sdk.logout(parent.activity, null);
            parent.callback.onFinished(code, data);
        }
    }
}
