/*
 * Tests MiitUtils, which works through a chain of OAID helpers and falls to an older version when
 * a newer one fails. setUp clears the static bnMiitHelper field on MiitUtils and both version
 * classes by reflection, so no helper left by an earlier test is reused. One test checks that a
 * certificate error keeps the oaid empty, even after a cert is stored in the prefs. The other
 * checks that the oaid comes from the oldest helper.
 */
package com.jaltano.sdk.utils_sdk.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MiitUtilsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkUtils.getInstance().init(app, app, "test");
        // each test starts from a fresh chain
        for (Class<?> c : new Class<?>[]{MiitUtils.class, MiitUtilsV1210.class, MiitUtilsV1013.class}) {
            Field f = c.getDeclaredField("bnMiitHelper");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void certErrorStaysWithTheServersCert() {
        MiitUtils miit = MiitUtils.getInstance();
        miit.init(app);
        assertTrue(miit.isCert_error());
        assertEquals("", miit.getOaid());

        // InitConfigCallback stores the server's oaid_cert this way and inits again: it is refused too
        new SharePreDataUtils("oaid", "fx").putString("cert", "oaid_cert");
        miit.init(app);
        assertTrue(miit.isCert_error());
        assertEquals("", miit.getOaid());
    }

    @Test
    public void failedVersionMovesDownTheChain() {
        // 1.2.1 fails without a context, 1.0.22 is not supported, 1.0.13 answers
        MiitUtils miit = MiitUtils.getInstance();
        miit.init(null);
        assertFalse(miit.isCert_error());
        assertEquals("", MiitUtilsV1210.getInstance().getOaid());
        // MiitUtils hands back the value held by the V1013 helper, while the newer helper stays
        // empty.
        assertEquals(36, miit.getOaid().length());
        assertEquals(miit.getOaid(), MiitUtilsV1013.getInstance().getOaid());
    }
}
