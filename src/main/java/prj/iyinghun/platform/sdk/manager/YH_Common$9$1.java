package prj.iyinghun.platform.sdk.manager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class YH_Common$9$1 implements ICallback {
    private YH_Common$9 parent;

    YH_Common$9$1(YH_Common$9 parent) {
        this.parent = parent;
    }

    /**
     * Channel init runs only for result 0. Any other result ends the chain without calling back.
     */
    @Override
    public final void onFinished(int resultCode, JSONObject msg) {
        if (resultCode == 0) {
            parent.common.channelApi.getIAppStatus().init(parent.activity, parent.common.orientation, parent.isDebug, parent.extraParam, parent.callback);
        }

    }
}
