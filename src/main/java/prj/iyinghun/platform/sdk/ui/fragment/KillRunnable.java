/*
 * Deferred task from CancelClickListener that, when run, calls kill() on the listener's fragment,
 * closing the dialog, activity and process.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

final class KillRunnable implements Runnable {
    private CancelClickListener parent;
    KillRunnable(CancelClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.fragment.kill();
    }
}
