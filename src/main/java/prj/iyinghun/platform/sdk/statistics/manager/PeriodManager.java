/*
 * Runs a repeating timer on the main thread that reports online time. init decides once whether
 * the timer may run at all. start, resume and stop then drive a single Runnable that re-posts
 * itself to a main-looper Handler every intervalMs. Each tick raises tickCount, and every maxTicks
 * ticks upload resets the count and calls uploadOnlineClock. All state is shared by the ticker and
 * these methods without locking, so they are meant to be called on the main thread.
 */
package prj.iyinghun.platform.sdk.statistics.manager;

import android.os.Handler;
import android.os.Looper;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

public final class PeriodManager {
    //region 属性

    private static PeriodManager instance = new PeriodManager();

    private final String tag = "PeriodManager";

    private Handler handler;
    private Runnable ticker;
    private boolean running;

    /**
     * With the defaults of 1000 ms and 60 ticks, upload fires about once every 60 seconds of
     * running time.
     */
    private int intervalMs = 1000;
    private int maxTicks = 60;
    private int tickCount = 0;
    /**
     * Only init sets this, and nothing here clears it; every public method and the ticker return
     * early while it is false, so init must run before start.
     */
    private boolean enabled = false;

    //endregion

    //region 初始化
    public PeriodManager() {
        ticker = new Runnable() {
            public final void run() {
                try {
                    if(!enabled)
                        return;

                    if (!running)
                        return;

                    // The tick is counted before the check, so the 60th tick triggers upload,
                    // which puts the count back to 0.
                    tickCount++;

                    if (tickCount >= maxTicks) {
                        upload();
                    }

                    // The ticker re-posts itself even on an upload tick, so it keeps running until
                    // stop clears running or removes the callback.
                    handler.postDelayed(this, intervalMs);
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        };
    }

    public static PeriodManager getInstance()
    {
        return instance;
    }

    public void init() {
        try {
            // Enabled only when the verify-v3 switch is "1" and the channel ID is not "2"; any
            // failure in this chain is logged and leaves the timer disabled.
            if (InitData.getInitData().getContent().getIs_verify_v3().getOpen().equals("1") && !"2".equals(ChannelManager.getInstance().getChannelID())) {
                BnLog.d(tag, "init PeriodManager");
                enabled = true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    //endregion

    //region 开始
    public void start() {
        try {
            if(!enabled)
                return;

            if (running) {
                BnLog.d(tag, "重复start");
                // A repeated start first removes the pending tick and drops the old Handler, so a
                // fresh Handler and a zeroed count take over.
                stop(true);
            }

            BnLog.d(tag, "startTime");

            tickCount = 0;
            running = true;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(ticker, intervalMs);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    //endregion

    //region 恢复
    public void resume() {
        try {
            if(!enabled)
                return;

            // Unlike start, resume keeps tickCount, so time counted before a pause carries over.
            // After stop(true) the handler is null, so nothing is posted until start runs again.
            running = true;
            if (handler != null && ticker != null) {
                BnLog.d(tag, "reStart");
                handler.postDelayed(ticker, intervalMs);
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    //endregion

    //region 停止
    public void stop(boolean clear) {
        try {
            if(!enabled)
                return;

            BnLog.d(tag, "stopTime");
            running = false;
            if (handler != null && ticker != null) {
                handler.removeCallbacks(ticker);
                // Without clear the Handler is kept, so resume can re-post the ticker on it.
                if (clear) {
                    handler = null;
                    return;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    //endregion

    //region 上报
    private void upload() {
        if(!enabled)
            return;

        tickCount = 0;
        BnLog.d(tag, "upload start");

        // The switch is checked again at upload time, so a change after init can suppress the
        // report.
        if (InitData.getInitData().getContent().getIs_verify_v3().getOpen().equals("1")){
            BnRnUploadManager.getInstance().uploadOnlineClock();
        }
    }

    //endregion
}
