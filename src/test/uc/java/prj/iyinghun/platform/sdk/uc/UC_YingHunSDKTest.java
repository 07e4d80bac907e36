/*
 * Drives the UC channel through YH_Platform under Robolectric, with every callback appended to
 * results in arrival order. await runs the main looper until a given result code is present, drops
 * all earlier results and returns that one's data, so each test's waits must follow the order in
 * which the codes arrive. setUp clears the init status, initialises the platform and waits for
 * code 64 before each test. Tests then check UserInfo, the requests recorded by the local platform
 * server, and what the UCGameSdk stub kept.
 */
package prj.iyinghun.platform.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;

/**
 * UC 渠道包 (mvn -Puc)：游戏经 YH_Platform 调用，渠道为 Instantializer 加载的 UC_YingHunSDK，UC SDK 为 stubs 中的替身
 */
@RunWith(RobolectricTestRunner.class)
public class UC_YingHunSDKTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and is
     * consumed from the front by await.
     */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * One recorder is passed to every platform call, so all result codes land in this single
     * ordered list.
     */
    private final ICallback record = (code, data) -> results.add(new Object[]{code, data});
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 每个测试的应用都新建了 UC 渠道对象，重新初始化
        YH_Common.getInstance().setInitStatus(false);
        YH_Platform.getInstance().init(activity, 6, false, "", record);
        await(64);
        // Saved only after init's result has arrived, so it affects just the calls the tests make
        // later.
        UserPrefs.saveBoolean(GameProtocolFragment.IS_SHOW, true);
    }

    @Test
    public void init() {
        assertEquals("uc", ChannelManager.getInstance().getPlatform());
        // Init must have reached the local server at least once; the request content is not
        // checked.
        assertFalse(TestYH_Application.server.requests("/app/init/v3").isEmpty());
    }

    @Test
    public void login() throws Exception {
        JSONObject data = login(null);
        // sessionID is private, so reflection reads it; it must equal the sid returned with
        // login's code 0.
        Field sid = UserInfo.class.getDeclaredField("sessionID");
        sid.setAccessible(true);
        assertTrue(data.getString("sid").length() > 0);
        assertEquals(data.getString("sid"), sid.get(UserInfo.getInstance()));
    }

    @Test
    public void loginCheck() throws Exception {
        login("uc_10086");
        // cUid is expected to equal sdkData.channelUid from the onLoginRsp JSON, and uid its
        // userId.
        assertEquals("uc_10086", UserInfo.getInstance().getcUid());
        assertEquals("u_1", UserInfo.getInstance().getUid());
    }

    @Test
    public void payIsServerOrderThenUnpaidUcPay() throws Exception {
        login("uc_10086");
        HashMap<String, Object> params = new HashMap<>();
        // Keys and values alternate; every value, the amount "600" included, goes in as a String.
        String[] kv = {"amount", "600", "role_id", "r1", "role_name", "role", "server_id", "s1", "product_id", "p1",
                "product_name", "gem", "product_count", "1", "notify_url", "", "cp_order_id", "cp_1", "role_level", "1", "vip_level", "0"};
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        YH_Platform.getInstance().buy(activity, params, record);
        JSONObject data = await(34);
        // Only the last /api/request is checked; its cpOrderId and amount must equal cp_order_id
        // and amount from params.
        List<Map<String, String>> orders = TestYH_Application.server.requests("/api/request");
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("cp_1", order.get("cpOrderId"));
        assertEquals("600", order.get("amount"));
        assertTrue(data.getString("yh_order_id").length() > 0);
        // Passes only if buy writes yh_order_id back into the caller's params map and reports the
        // same id with code 34.
        assertEquals(params.get("yh_order_id"), data.getString("yh_order_id"));
    }

    @Test
    public void roleData() throws Exception {
        login("uc_10086");
        HashMap<String, Object> role = new HashMap<>();
        // rctime is given as 1600000000, yet roleCTime is expected as 1700000000, the role_time
        // from the login response in login(); rl "12" is expected back as the Long 12.
        String[] kv = {"rid", "r1", "rn", "role", "rl", "12", "rctime", "1600000000", "sid", "s1", "sn", "zone"};
        for (int i = 0; i < kv.length; i += 2) role.put(kv[i], kv[i + 1]);
        YH_Platform.getInstance().onLoginRoleInfo(activity, role);
        // Lets queued main-thread work finish before reading the role data the stub kept from
        // submitRoleData.
        shadowOf(Looper.getMainLooper()).idle();
        SDKParams sent = UCGameSdk.defaultSdk().getRoleData();
        assertNotNull(sent);
        assertEquals("r1", sent.get("roleId"));
        // The values are boxed Longs, so the expected values need the L suffix for
        // assertEquals(Object, Object) to match.
        assertEquals(12L, sent.get("roleLevel"));
        assertEquals(1700000000L, sent.get("roleCTime"));
        assertEquals("zone", sent.get("zoneName"));
    }

    @Test
    public void logout() throws Exception {
        login("uc_10086");
        YH_Platform.getInstance().logout(activity, record);
        await(21);
        assertEquals("", UserInfo.getInstance().getUid());
    }

    @Test
    public void exit() throws Exception {
        // Runs without a login first; only the arrival of code 27 is checked.
        YH_Platform.getInstance().exit(activity, record);
        await(27);
    }

    @Test
    public void switchAccount() throws Exception {
        login("uc_10086");
        // The stub posts event 23 to the registered receiver, as if the player chose to switch
        // accounts; the platform must answer with code 6 and clear the uid.
        UCGameSdk.defaultSdk().requestSwitchAccount();
        await(6);
        assertEquals("", UserInfo.getInstance().getUid());
    }

    /** 登录 (0)；channelUid 不为 null 时再以游戏服务端的登录结果调 onLoginRsp (7) */
    private JSONObject login(String channelUid) throws Exception {
        YH_Platform.getInstance().login(activity, record);
        JSONObject data = await(0);
        if (channelUid != null) {
            // The role_time here is the value roleData later expects as roleCTime.
            String rsp = "{\"userId\":\"u_1\",\"accessToken\":\"t_1\","
                    + "\"sdkData\":{\"channelUid\":\"" + channelUid + "\",\"role_time\":1700000000}}";
            YH_Platform.getInstance().onLoginRsp(rsp, record);
            await(7);
        }
        return data;
    }

    /** 运行主线程消息直到收到该结果码 (至多 10 秒)，取出到它为止的结果，返回它的数据 */
    private JSONObject await(int code) throws Exception {
        runUntil(() -> results.stream().anyMatch(r -> (Integer) r[0] == code));
        while ((Integer) results.get(0)[0] != code) results.remove(0);
        // The data must be a JSONObject, or the cast throws ClassCastException.
        return (JSONObject) results.remove(0)[1];
    }
}
