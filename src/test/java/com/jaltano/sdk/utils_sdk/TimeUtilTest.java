/*
 * Checks TimeUtil's day arithmetic at two edges: a year boundary, with the clock pinned in UTC,
 * and a clocks-forward night, by counting days between two local noons. The default zone is
 * captured per test instance and restored after each test, so other tests see the usual zone.
 */
package com.jaltano.sdk.utils_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;

/** TimeUtil is instrumented so that its System.currentTimeMillis() reads the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jaltano.sdk.utils_sdk")
public class TimeUtilTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dayBoundaries() throws Exception {
        // on January 1, December 31 of the year before is yesterday
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Advancing by the target instant minus the current uptime lands the shadow clock exactly
        // on that instant, however much time has already passed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1735732800000L - SystemClock.uptimeMillis())); // 2025-01-01 12:00
        assertTrue(TimeUtil.isYesterday("2024-12-31", false));

        // the night the clocks go forward is still one day
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(1, TimeUtil.getGapCount(format.parse("2024-03-10 12:00"), format.parse("2024-03-11 12:00")));
    }
}
