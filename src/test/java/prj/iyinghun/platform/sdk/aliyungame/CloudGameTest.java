/*
 * Exercises the cloud-game flow through YH_Platform, AliYunGameSdk and AliYunGameUtils. The cloud
 * side is steered and observed through ACGGamePaasService's usersBefore, lastPrepare and sentData
 * fields. Each test builds a plain Activity, drives a step and polls with runUntil until a dialog
 * fragment, found by its tag, shows the expected text or button. The helpers read those fragments
 * through the layout ids iyh_tv_fail_prompt and iyh_btn_ok, and Result records callback codes in
 * arrival order. Because the singletons persist, tests run by name and each one removes the
 * fragments it opened before returning.
 */
package prj.iyinghun.platform.sdk.aliyungame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.cloudgame.ACGGamePaasService;
import com.alibaba.cloudgame.RemoteData;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.aliyungame.fragment.AliGameView;
import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameUtils;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.AliYunGameDataManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.SdkStatusManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 云游戏: 排队提示与退出排队, 选节点到开始游戏, 与云端的数据交互, 异常提示。
 * 云游戏单例 (AliYunGameSdk 的 isRunGame, SdkStatusManager 的 AliGameView) 在同一沙箱内保留, 所以按名字顺序执行:
 * 经 onStart / init 加入 AliGameView 的流程须最先。
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudGameTest {

    /**
     * Obtained through getInstance; the tests set usersBefore on this object and read back
     * lastPrepare and sentData from it.
     */
    private final ACGGamePaasService service = ACGGamePaasService.getInstance();

    @Test
    public void a_queuePromptAndLeavingTheQueueFinishParkedLoginWith27() throws Exception {
        // These metadata keys are written before init runs, so init takes the cloud-game path and
        // passes mix-1 on, as the lastPrepare.mixGameId assertion checks.
        setMeta("BN_IS_ALI_CLIENTGAME", "true");
        setMeta("BN_ALI_MIX_GAME_ID", "mix-1");
        PlatformServer server = TestYH_Application.server;
        // The init section is reloaded from the server's config file, so the server answers init
        // with the file's own data whatever an earlier test left in its config.
        server.config().put("init", new JSONObject(new String(Files.readAllBytes(new File(PlatformServer.CONFIG).toPath()), StandardCharsets.UTF_8)).getJSONObject("init"));
        // The SDK's init status is reset so the init call below starts from the not-initialised
        // state.
        YH_Common.getInstance().setInitStatus(false);
        ICallback pending = YH_Common.getInstance().getCallback();
        if (pending != null) pending.onFinished(2, new JSONObject()); // 结束之前测试挂起的登录
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YH_Platform.getInstance().onStart(activity);
        // Region selection makes the flow show the 选择节点 dialog that regionDialog polls for.
        AliYunGameSdk.getInstance().setSelectRegion(true);
        // With two users ahead, the prompt shows 前面还有2人 as checked below; the field goes back to 0
        // at the end of this test so later tests see no one ahead.
        service.usersBefore = 2;

        Result init = new Result();
        YH_Platform.getInstance().init(activity, 6, false, "", init);
        runUntil(() -> regionDialog() != null);
        // Init has already called back with 64 by the time the region dialog is up, so the dialog
        // does not hold back init's result.
        assertEquals(64, init.last());
        AliGameView view = SdkStatusManager.getInstance().getAliGameView();
        assertNotNull(view.getParent());
        // Item 0 is the region that lastPrepare reports as local; test b clicks item 1, auto,
        // which leaves the region null.
        shadowOf(regionDialog()).clickOnItem(0);
        runUntil(() -> promptText(activity, "prompt").contains("前面还有2人"));
        assertEquals("local", service.lastPrepare.region);
        assertEquals("mix-1", service.lastPrepare.mixGameId);

        Result login = new Result();
        YH_Platform.getInstance().login(activity, login);
        // The two-argument runUntil returns false on timeout. While the queue is open the login
        // stays parked: no code arrives within 250 ms, and no game_protocol fragment is added.
        assertFalse(runUntil(() -> !login.codes.isEmpty(), Duration.ofMillis(250)));
        assertNull(activity.getFragmentManager().findFragmentByTag("game_protocol"));

        // Leaving the queue first turns the prompt into 取消排队成功 with a 退出游戏 button. Only that
        // second click ends the parked login with 27 and detaches AliGameView.
        promptButton(activity, "prompt", "退出排队").performClick();
        runUntil(() -> promptText(activity, "prompt").contains("取消排队成功"));
        promptButton(activity, "prompt", "退出游戏").performClick();
        runUntil(() -> login.codes.size() > 0);
        assertEquals(27, login.last());
        assertNull(view.getParent());
        service.usersBefore = 0;
    }

    @Test
    public void b_regionChoiceStartsTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliYunGameSdk.getInstance().setSelectRegion(true);
        new AliGameView(activity, activity).initData();
        runUntil(() -> regionDialog() != null);
        shadowOf(regionDialog()).clickOnItem(1); // auto
        runUntil(() -> promptText(activity, "prompt").contains("排队完成"));
        // Choosing auto sends no region to prepare.
        assertNull(service.lastPrepare.region);
        // 进入游戏 leads to the aliyungame dialog fragment; gameView stays null until that fragment
        // has a view.
        promptButton(activity, "prompt", "进入游戏").performClick();
        runUntil(() -> gameView(activity) != null);
        assertTrue(YH_CloudSdk.getInstance().getGameLoadStatus());

        // Exiting removes the aliyungame fragment, so test c starts with no game open.
        AliYunGameSdk.getInstance().exit();
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("aliyungame") == null);
    }

    @Test
    public void c_dataExchangeWithTheCloud() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliYunGameSdk.getInstance().init(activity, "mix-1", "key", "secret");
        // Goes straight to launchGame after init, without the queue prompt or region dialog that
        // tests a and b pass through.
        AliYunGameUtils.launchGame(activity);
        runUntil(() -> gameView(activity) != null);

        // 非 bingniao 平台只处理 send_pay: 打开支付页面
        service.gameSends("{\"type\":\"send_pay\",\"data\":\"{\\\"tag\\\":\\\"weixin\\\",\\\"url\\\":\\\"weixin://wxpay/1\\\"}\"}");
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity below then
        // takes it and checks that its data is the url from the message's nested data string.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("weixin://wxpay/1", shadowOf(activity).getNextStartedActivity().getDataString());

        String platform = ChannelManager.getInstance().getPlatform();
        // The channel platform is set to bingniao for the send_login and send_spdata messages; the
        // finally block restores the previous platform even if waiting fails.
        ChannelManager.getInstance().setPlatform("bingniao");
        SharedPreferences sp = activity.getSharedPreferences("game_sp", Context.MODE_PRIVATE);
        try {
            service.gameSends("{\"type\":\"send_login\",\"data\":\"{\\\"uid\\\":\\\"u1\\\"}\"}");
            service.gameSends("{\"type\":\"send_spdata\",\"fileName\":\"game_sp\",\"data\":\"{\\\"level\\\":3,\\\"name\\\":\\\"a\\\"}\"}");
            // Only level is polled: both keys come from the one send_spdata message, which targets
            // the SharedPreferences file named by fileName, and name is checked once the wait
            // ends.
            runUntil(() -> sp.getInt("level", 0) == 3);
        } finally {
            ChannelManager.getInstance().setPlatform(platform);
        }
        assertEquals("a", sp.getString("name", ""));
        // send_login's data string is stored as-is under the key send_login in the yh_cloud_game
        // preferences.
        assertEquals("{\"uid\":\"u1\"}", activity.getSharedPreferences("yh_cloud_game", Context.MODE_PRIVATE).getString("send_login", ""));

        // 发往云端的 sp 数据, 云端经 RemoteData 收到 receive_spdata 并保存, 再以 send_spdata 发回
        AliYunGameDataManager.sendSpDataToAliYun("game_sp", "{\"level\":4}");
        // The last sentData entry is the payload just sent towards the cloud; RemoteData.receive
        // replays it below as the cloud side's input.
        byte[] toCloud = service.sentData.get(service.sentData.size() - 1);
        setMeta("BN_IS_ALI_YUNGAME", "true");
        // With BN_IS_ALI_YUNGAME set and initSdk run again, receiving the payload saves level 4
        // into game_sp.
        YH_Common.getInstance().initSdk();
        RemoteData.receive(toCloud);
        assertEquals(4, sp.getInt("level", 0));
        AliYunGameDataManager.getInstance().sendSpDataToGame(activity, "game_sp", "{\"level\":5}");
        // The message sent back to the game is decoded from RemoteData.sentData as UTF-8 JSON,
        // with type send_spdata and the data string unchanged.
        JSONObject back = new JSONObject(new String(RemoteData.sentData.get(RemoteData.sentData.size() - 1), StandardCharsets.UTF_8));
        assertEquals("send_spdata", back.getString("type"));
        assertEquals("{\"level\":5}", back.getString("data"));
        AliYunGameSdk.getInstance().exit();
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("aliyungame") == null);
    }

    @Test
    public void d_errorViewExitsWith27() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result r = new Result();
        AliYunGameUtils.showError(activity, "获取设备信息异常, 请尝试重新进入游戏", r);
        runUntil(() -> promptText(activity, "error").contains("获取设备信息异常"));
        // Passing null skips the label check, since only the button itself is needed here.
        promptButton(activity, "error", null).performClick();
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("error") == null);
        // Exactly one callback is expected, so a button that reported twice would fail here.
        assertEquals(1, r.codes.size());
        assertEquals(27, r.last());
    }

    /**
     * Writes into the package info that Robolectric serves, so SDK code that reads metadata later
     * in the same test sees the value.
     */
    private static void setMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    /**
     * Returns the latest AlertDialog only while it is showing and titled 选择节点, otherwise null, so
     * polling cannot mistake another dialog for it.
     */
    private static AlertDialog regionDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && "选择节点".contentEquals(shadowOf(dialog).getTitle()) ? dialog : null;
    }

    /**
     * Returns null until the aliyungame fragment exists and has created its view.
     */
    private static android.view.View gameView(Activity activity) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag("aliyungame");
        return f == null ? null : f.getView();
    }

    /**
     * Returns an empty string instead of null when the fragment or its view is missing, so polling
     * conditions can call contains safely before the prompt appears.
     */
    private static String promptText(Activity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (f == null || f.getView() == null) return "";
        return ((TextView) f.getView().findViewById(UIManager.getID(activity, "iyh_tv_fail_prompt"))).getText().toString();
    }

    /**
     * When text is given, the button label must match it. A missing fragment throws a
     * NullPointerException, so callers wait for the prompt first.
     */
    private static Button promptButton(Activity activity, String tag, String text) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        Button b = (Button) f.getView().findViewById(UIManager.getID(activity, "iyh_btn_ok"));
        if (text != null) assertEquals(text, b.getText().toString());
        return b;
    }

    /**
     * last returns -1 when nothing has been called back yet; no test expects that value as a real
     * code.
     */
    private static class Result implements ICallback {
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onFinished(int code, JSONObject data) {
            codes.add(code);
        }

        int last() {
            return codes.isEmpty() ? -1 : codes.get(codes.size() - 1);
        }
    }
}
