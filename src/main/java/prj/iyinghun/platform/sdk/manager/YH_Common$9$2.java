package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.common.BnLog;

final class YH_Common$9$2 implements Runnable {
    private YH_Common$9 parent;

    /**
     * The upload's errors are logged here, so they cannot propagate out of the posted message.
     */
    @Override
    public final void run() {
        try {
            parent.common.onUploadGameStart(parent.activity, null);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }

    }

    YH_Common$9$2(YH_Common$9 parent) {
        this.parent = parent;
    }
}
