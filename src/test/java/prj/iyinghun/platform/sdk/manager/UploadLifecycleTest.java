/*
 * Checks that role, task and item uploads made through the Unity bridge or YH_Platform reach the
 * in-process server as typed events. It also checks that the lifecycle calls hold uploads while
 * the app is in the background and send them on resume. typesFor gathers the event types the
 * server saw for one random role id, so events from other tests never match. The last test checks
 * that the bind info stored in shared preferences after login keeps its password field unchanged
 * when a role update rewrites the record.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.*;

import android.app.Activity;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.encryption.RC4;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.BnUnitySDK;

/** 角色、任务、道具上报到服务端 (并记为当前角色)；生命周期：切到后台时上报暂停，回到前台补发 */
@RunWith(RobolectricTestRunner.class)
public class UploadLifecycleTest {

    private static Set<String> typesFor(String rid) {
        Set<String> types = new HashSet<>();
        for (JSONObject e : server().events()) {
            // An event carries its role under "role" or, failing that, under "data".
            JSONObject role = e.has("role") ? e.optJSONObject("role") : e.optJSONObject("data");
            if (role != null && rid.equals(role.optString("rid"))) types.add(e.optString("type"));
        }
        return types;
    }

    @Test
    public void roleTaskAndItemUploadsReachServer() throws Exception {
        Activity activity = freshStart();
        loginAs(activity, "up" + UUID.randomUUID().toString().substring(0, 6));
        UnityPlayer.currentActivity = activity;
        String rid = "r" + UUID.randomUUID().toString().substring(0, 6);
        String role = "{\"uid\":\"x\",\"rid\":\"" + rid + "\",\"rn\":\"hero\",\"rl\":\"3\",\"vl\":\"1\",\"sid\":\"s1\",\"sn\":\"server1\"}";
        BnUnitySDK sdk = BnUnitySDK.getInstance();
        sdk.onUploadCreateRole(role);
        sdk.onLoginRoleInfo(role);
        sdk.onUpdateRoleInfo(role);
        sdk.onReportTaskEvent(role, "first_battle");
        sdk.onBuyItem(role, "{\"iname\":\"sword\",\"icount\":\"1\",\"coin\":\"10\"}");
        // The five calls should give five distinct types, so the set size marks the moment all
        // have arrived.
        runUntil(() -> typesFor(rid).size() == 5);
        assertEquals(new HashSet<>(Arrays.asList("ROLE", "GAME", "ROLEUPDATE", "TASK", "CONSUME")), typesFor(rid));
        // The last role uploaded is kept as the current role in ChannelManager.
        assertEquals(rid, ChannelManager.getInstance().getRole_info().get("rid"));
    }

    @Test
    public void uploadsWaitInBackgroundAndFollowOnResume() throws Exception {
        Activity activity = freshStart();
        loginAs(activity, "lc" + UUID.randomUUID().toString().substring(0, 6));
        // onPause then onStop put the SDK in the background state in which uploads wait.
        YH_Platform.getInstance().onPause(activity);
        YH_Platform.getInstance().onStop(activity);
        String rid = "r" + UUID.randomUUID().toString().substring(0, 6);
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", rid);
        role.put("sid", "s1");
        YH_Platform.getInstance().onUpdateRoleInfo(activity, role);
        long until = System.currentTimeMillis() + 1000;
        // One second of real time, with the looper running, gives a held upload time to leak out;
        // none may reach the server.
        runUntil(() -> System.currentTimeMillis() > until);
        assertTrue(typesFor(rid).isEmpty());
        // Restart, start and resume in this order bring the app back, after which the waiting role
        // update must be sent.
        YH_Platform.getInstance().onRestart(activity);
        YH_Platform.getInstance().onStart(activity);
        YH_Platform.getInstance().onResume(activity);
        runUntil(() -> typesFor(rid).contains("ROLEUPDATE"));
    }

    @Test
    public void bindInfoKeepsThePasswordAsSentThroughARoleUpdate() throws Exception {
        Activity activity = freshStart();
        // The password is RC4-encoded with the same key string that is used for signing, and
        // bnuser is sent as "id,name,pass".
        String pass = RC4.encodeRC4("bn-pw", "yh-pay-sign");
        server().config().getJSONObject("userInfo").put("bnuser", "9001,bnname," + pass);
        SharePreDataUtils prefs = new SharePreDataUtils(ChannelManager.getInstance().getAppID());
        String uid = "bd" + UUID.randomUUID().toString().substring(0, 6);
        try {
            loginAs(activity, uid);
            // The bind record for the logged-in uid is stored under the app id's preferences;
            // waiting here ensures it exists before the role update.
            runUntil(() -> !prefs.getString(UserInfo.getInstance().getUid()).isEmpty());
        } finally {
            // bnuser is cleared in finally, even if login fails, so later tests never receive bind
            // info.
            server().config().getJSONObject("userInfo").put("bnuser", "");
        }
        HashMap<String, Object> role = new HashMap<>();
        role.put("rn", "hero");
        role.put("sid", "s1");
        YH_Platform.getInstance().onUpdateRoleInfo(activity, role);
        runUntil(() -> prefs.getString(uid).contains("hero"));
        // The record must now hold the role name while its pass stays the encoded value exactly as
        // the server sent it.
        assertEquals(pass, new JSONObject(prefs.getString(uid)).getString("pass"));
    }
}
