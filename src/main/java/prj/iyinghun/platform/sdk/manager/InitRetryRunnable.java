/*
 * Runs one delayed init retry: it increments the shared retry counter, then re-sends the init
 * request with the same caller callback.
 */
package prj.iyinghun.platform.sdk.manager;

final class InitRetryRunnable implements Runnable {
    private InitConfigCallback parent;

    InitRetryRunnable(InitConfigCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.sdk.retryCount++;
        parent.sdk.initSdk(parent.callback);
    }
}
