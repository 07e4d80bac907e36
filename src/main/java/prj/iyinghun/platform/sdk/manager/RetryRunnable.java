package prj.iyinghun.platform.sdk.manager;

final class RetryRunnable implements Runnable {
    private RetryTask parent;

    RetryRunnable(RetryTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.sdk.retryCount++;
        parent.sdk.initSdk(parent.callback);
    }
}
