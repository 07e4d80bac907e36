package prj.iyinghun.platform.sdk.manager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class NoopCallback implements ICallback {
    private LogoutHelper parent;

    NoopCallback(LogoutHelper parent) {
        this.parent = parent;
    }

    @Override
    public void onFinished(int code, JSONObject data) {
    }
}
