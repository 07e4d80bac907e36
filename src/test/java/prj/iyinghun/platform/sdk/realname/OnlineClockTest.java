/*
 * Drives the real-name online heartbeat on Robolectric's paused main looper. After RnFlow.login
 * and roleLogin, the first test advances simulated time and counts the /real/report requests that
 * the platform server recorded for the user. The second test starts the VerifyNameManager
 * countdown twice and checks that only one loop tick fires per interval. Both tests leave state in
 * process-wide singletons, so tearDown calls RnFlow.restore.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.realname.RnFlow.count;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

/** 在线时长心跳：角色登录后每分钟上报 /real/report (PeriodManager → BnRnUploadManager)，注销后停止 */
@RunWith(RobolectricTestRunner.class)
public class OnlineClockTest {

    @After
    public void tearDown() throws Exception {
        RnFlow.restore();
    }

    /**
     * Advances the main looper clock by the given seconds, then sleeps half a second so request
     * threads can reach the server. It idles again so their posted callbacks run before counting.
     * The count is cumulative for the user, not per call.
     */
    private static int reportsAfter(long seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return count("/real/report", "user_id", "hb_user");
    }

    @Test
    public void roleLoginReportsEveryMinuteUntilLogout() throws Exception {
        RnFlow.initV3().put("open", "1");
        RnFlow.userV3().put("status", "1"); // 实名审核中：登录后不弹实名框
        RnFlow.login("hb_user");
        // No heartbeat runs before roleLogin, so two minutes pass with zero reports.
        assertEquals(0, reportsAfter(120));

        RnFlow.roleLogin("hb_user");
        // The first report comes exactly 60 seconds after roleLogin: 59 seconds gives a count of
        // 0, and one more second gives 1.
        assertEquals(0, reportsAfter(59));
        assertEquals(1, reportsAfter(1));
        RnFlow.playMinutes(1);
        assertEquals(2, count("/real/report", "user_id", "hb_user"));
        // The online time read back matches the two reported minutes.
        assertEquals(2, BnRnUploadManager.getInstance().getOnlineTime());

        // The snapshot counts /real/report requests from any user, so the check after logout
        // catches any further report at all.
        int all = RnFlow.server().requests("/real/report").size();
        YH_Platform.getInstance().logout(RnFlow.activity, (c, d) -> { });
        reportsAfter(180);
        assertEquals(all, RnFlow.server().requests("/real/report").size());
    }

    @Test
    public void aRestartedTimeLimitTimerChecksOncePerInterval() {
        UserPrefs.init(RuntimeEnvironment.getApplication());
        int[] loops = {0};
        VerifyNameManager timer = VerifyNameManager.getInstance();
        timer.setOnTimeListener(new VerifyNameManager.OnTimeListener() {
            public void timeStart() { }
            public void timeFinish(int time) { }
            public void timeLoop(int time) { loops[0]++; }
        });
        try {
            // Calling startTime twice must not leave two timers running: one INTERVAL_TIME of
            // looper time gives exactly one timeLoop.
            timer.startTime("clock_user", 10);
            timer.startTime("clock_user", 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VerifyNameManager.INTERVAL_TIME));
            assertEquals(1, loops[0]);
        } finally {
            // Stopping the timer and clearing the listener on the singleton keeps ticks from
            // reaching later tests in the same process.
            timer.stopTime();
            timer.setOnTimeListener(null);
        }
    }
}
