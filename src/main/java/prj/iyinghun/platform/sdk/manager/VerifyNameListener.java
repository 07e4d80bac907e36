/*
 * Receives the end of the real-name verification started by SdkStatusManager.startVerifyName.
 * finish only logs. exitGame stops statistics reporting when isRequestYh is true, finishes
 * YH_Common's login activity and then kills the current process, so nothing runs after it. The
 * login activity must be non-null at that point.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.realname.VerifyNameHelper;
import prj.iyinghun.platform.sdk.statistics.StatisticsReporter;

final class VerifyNameListener implements VerifyNameHelper.OnVerifyNameHelperListener {
    private SdkStatusManager sdk;

    VerifyNameListener(SdkStatusManager sdk) {
        this.sdk = sdk;
    }

    @Override
    public void finish() {
        BnLog.d("\u5b9e\u540d\u8ba4\u8bc1\u6d41\u7a0b\u7ed3\u675f");
    }

    @Override
    public void exitGame() {
        BnLog.d("\u5b9e\u540d\u8ba4\u8bc1 \u754c\u9762\u70b9\u51fb\u4e86 \u9000\u51fa\u6e38\u620f");
        if (ChannelManager.getInstance().isRequestYh()) {
            StatisticsReporter.getInstance().stop();
        }
        Activity activity = YH_Common.getInstance().getLoginActivity();
        activity.finish();
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }
}
