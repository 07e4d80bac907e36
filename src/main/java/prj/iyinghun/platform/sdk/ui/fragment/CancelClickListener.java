/*
 * Handles the cancel button: logs the click, then posts KillRunnable on the calling thread's
 * looper to run after 500 ms.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.os.Handler;
import android.view.View;

import prj.iyinghun.platform.sdk.common.BnLog;

final class CancelClickListener implements View.OnClickListener {
    final StartProtocolFragment fragment;

    CancelClickListener(StartProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BnLog.d("[StartProtocolFragment] onClick cancel");
        new Handler().postDelayed(new KillRunnable(this), 500L);
    }
}
