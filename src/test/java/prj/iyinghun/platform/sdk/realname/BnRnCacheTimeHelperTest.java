/*
 * Checks the curfew rules in BnRnCacheTimeHelper using the server time set on BnRnUploadManager.
 * setUp fixes the device zone to GMT+8, so each GMT server time maps to a known local time.
 * tearDown restores the zone and clears the server time. The first group of asserts checks window
 * membership, including a window that wraps midnight. The second group checks which of overTime,
 * weakTips or normal fires for given tip minutes.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

@RunWith(RobolectricTestRunner.class)
public class BnRnCacheTimeHelperTest {

    /**
     * The window runs from 22:00 to 08:00, so it wraps midnight.
     */
    private final List<String> curfew = Arrays.asList("22:00", "08:00");
    private TimeZone savedZone;
    private String got;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        // The server time is cleared so later tests do not read this test's clock.
        BnRnUploadManager.getInstance().setsTime("");
    }

    /** Server time (HTTP Date, GMT); the device zone is GMT+8. */
    private static void serverTime(String gmt) {
        BnRnUploadManager.getInstance().setsTime("Wed, 16 Dec 2026 " + gmt + " GMT");
    }

    @Test
    public void curfewWrapsMidnightAndWarnsAtTipMinutes() {
        serverTime("14:30:00"); // 22:30
        assertTrue(BnRnCacheTimeHelper.isCurfewTime(curfew));
        serverTime("23:59:00"); // 07:59
        assertTrue(BnRnCacheTimeHelper.isCurfewTime(curfew));
        // 00:00 GMT is 08:00 local, the end of the window, which counts as outside.
        serverTime("00:00:00"); // 08:00
        assertFalse(BnRnCacheTimeHelper.isCurfewTime(curfew));
        serverTime("05:00:00"); // 13:00
        assertTrue(BnRnCacheTimeHelper.isCurfewTime(Arrays.asList("12:00", "14:00")));

        List<Integer> tips = Arrays.asList(10, 5);
        // 21:50 is exactly 10 minutes before 22:00, one of the tip minutes, so the weak tip fires;
        // at 13:52 GMT, 8 minutes remain, which is in neither list, so normal fires; 14:00 GMT
        // reaches 22:00.
        serverTime("13:50:00"); // 21:50, 10 minutes before curfew
        assertEquals("weak", curfewResult(tips));
        serverTime("13:52:00");
        assertEquals("normal", curfewResult(tips));
        serverTime("14:00:00");
        assertEquals("over", curfewResult(tips));
    }

    private String curfewResult(List<Integer> tips) {
        // got is reset so a run that fires no callback returns null instead of an earlier result.
        got = null;
        BnRnCacheTimeHelper.timeoutFromCurfew(curfew, tips, new BnRnCacheTimeHelper.OnCurfewCallback() {
            public void overTime() { got = "over"; }
            public void weakTips() { got = "weak"; }
            public void normal() { got = "normal"; }
        });
        return got;
    }
}
