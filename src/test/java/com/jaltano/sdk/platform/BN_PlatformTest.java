/*
 * Drives a game's init call through BN_Platform against the in-process test server and checks both
 * ends. The server must record one more request on its init path, carrying the game id, and the
 * game's callback must fire exactly once. First the test restores the server's init reply from the
 * config file, keeping only the game spirit URL the server already points at itself, and resets
 * the SDK's init status. runUntil then pumps until the callback lands. After that, the ids the
 * facade reports must match the configured ones.
 */
package com.jaltano.sdk.platform;

import static org.junit.Assert.assertEquals;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/** Java 游戏经 BN_Platform 调用: 请求到达 YH_Platform (服务端收到初始化请求), 结果回到游戏 */
@RunWith(RobolectricTestRunner.class)
public class BN_PlatformTest {

    @Test
    public void initThroughFacadeRepliesToGame() throws Exception {
        PlatformServer server = TestYH_Application.server;
        // 前面的测试可能改过服务端的 init 配置, 取回文件中的 (游戏精灵地址仍用服务端已指向自身的)
        JSONObject init = new JSONObject(new String(Files.readAllBytes(Paths.get(PlatformServer.CONFIG)), StandardCharsets.UTF_8)).getJSONObject("init");
        init.getJSONObject("content").put("gameSpiritUrl", server.config().getJSONObject("init").getJSONObject("content").getString("gameSpiritUrl"));
        server.config().put("init", init);
        YH_Common.getInstance().setInitStatus(false);
        // Counting requests beforehand lets the later checks look only at the request this call
        // adds, even when earlier tests also hit the init path.
        int sent = server.requests("/app/init/v3").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, false, "", (code, data) -> codes.add(code));
        runUntil(() -> !codes.isEmpty());
        assertEquals(Arrays.asList(64), codes);
        assertEquals(sent + 1, server.requests("/app/init/v3").size());
        assertEquals("1001", server.requests("/app/init/v3").get(sent).get("gameId"));
        assertEquals(Arrays.asList("1001", "2001", "3001"), Arrays.asList(BN_Platform.getInstance().getGameID(),
                BN_Platform.getInstance().getAppID(), BN_Platform.getInstance().getChannelID()));
    }
}
