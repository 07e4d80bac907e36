package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("YH_GAME_ID", "1001");
        meta.putString("YH_CHANNEL_ID", "3001");
        meta.putString("YH_APP_ID", "2001");
        meta.putString("YH_PAY_SIGN", "yh-pay-sign");
        meta.putString("YH_IS_SANDBOX", "YH_1");
        meta.putString("IS_BUY_ACTIVITY", "true");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        SdkUtils.getInstance().init(app, app, "TEST");
        ChannelManager.getInstance().init(app);
    }

    @Test
    public void readsManifestAndChannelConfig() {
        ChannelManager cm = ChannelManager.getInstance();
        assertEquals("1001", cm.getGameID());
        assertEquals("3001", cm.getChannelID());
        assertEquals("2001", cm.getAppID());
        assertEquals("yh-pay-sign", cm.getPaySign());
        // "YH_" 前缀去掉，缺少的键为 ""
        assertEquals("1", cm.getChannelXml(app, "YH_IS_SANDBOX"));
        assertEquals("", cm.getChannelXml(app, "YH_FORCE_PERMISSION"));
        assertTrue(cm.isBuyActivity());
        assertFalse(cm.isPushSdk());
        // assets/yhsdk/config/
        assertEquals("1.0.0", cm.getChannelInfo().optString("channel_version"));
        assertFalse(cm.isPurePlatform());
        assertTrue(cm.isRequestYh());
    }

    @Test
    public void signIsMd5OfSortedPairsAndPaySign() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", "u1");
        params.put("appId", 2002);
        params.put("gameId", "1001");
        String plain = "appId=2002gameId=1001userId=u1yh-pay-sign";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))));
        assertEquals(md5, MyCommon.getSign(params));
    }
}
