/*
 * Runs the SDK as a channel build, with GDT, the IS_YOU_YI_AS_SDK flag, push and activation codes
 * turned on through manifest metadata. It checks what reaches GDTAction's records and the
 * in-process PlatformServer. ChannelApp writes the metadata before the application starts, and
 * setUp initialises through BnUnitySDK, whose replies arrive as UnityPlayer messages that await
 * reads. play drives the main looper while accepting or closing the protocol dialogs that would
 * otherwise block the flow. tearDown turns the process-wide flags back off.
 */
package prj.iyinghun.platform.sdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaltano.nativecrashcatching.protobuf.JaltanoProtoFile.SDK3PushlogErr;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.advert.GdtLogSDK;
import prj.iyinghun.platform.sdk.buy.BuyActivity;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.data.GameTimeStore;
import prj.iyinghun.platform.sdk.jpush.manager.YHPushManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.statistics.manager.StatisticsManager;
import prj.iyinghun.unity.sdk.BnUnitySDK;

/**
 * 渠道配置开启广点通、游艺、推送与激活码时：游戏事件分发到 GDT / 游艺，平台事件上报 /fxapp，推送 id 随登录校验上报，错误与崩溃上报 /sdk3/pushlog/err
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StatisticsTest.ChannelApp.class)
public class StatisticsTest {

    /** 渠道包的清单配置 (应用启动前就位) */
    public static class ChannelApp extends TestYH_Application {
        @Override
        public void onCreate() {
            meta(this).putString("IS_GDT_SDK", "true");
            meta(this).putString("UserActionSetID", "1110");
            meta(this).putString("AppSecretKey", "gdt-secret");
            meta(this).putString("IS_YOU_YI_AS_SDK", "true");
            meta(this).putString("IS_PUSH_SDK", "true");
            meta(this).putString("YH_IS_ACTIVATE_CODE", "true");
            meta(this).putString("IS_BUY_ACTIVITY", "true");
            // super.onCreate runs after the puts, so startup already sees every flag.
            super.onCreate();
        }
    }

    /**
     * Role JSON shared by the create, login and update calls. The update replaces rl 12 with 13,
     * which GDT should record as UPDATE_LEVEL 13.
     */
    private static final String ROLE = "{\"uid\":\"u1\",\"rid\":\"r1\",\"rn\":\"hero\",\"rl\":\"12\",\"sid\":\"s1\",\"sn\":\"one\"}";
    private PlatformServer server;
    private Activity activity;
    private int before;

    @Before
    public void setUp() throws Exception {
        server = TestYH_Application.server;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Events that the shared server recorded before this test are skipped later by taking the
        // sublist from this index.
        before = server.events().size();
        BnUnitySDK.getInstance().init(6, false, "1.0.0", "SDKCallback");
        // await consumes the matching Unity message, so a stale initCallBack cannot satisfy a
        // later await.
        assertEquals(64, await("initCallBack").getInt("retCode"));
        // 进程内只初始化一次 (可能在别的测试中)：补上本渠道配置的统计初始化与上报；广点通的已上报标记记在首次初始化的 Activity 中，每个测试从新用户开始
        StatisticsManager.getInstance().init(activity);
        StatisticsReporter.getInstance().start();
        YH_Common.getInstance().getActivity().getSharedPreferences("fx_gdt", 0).edit().clear().commit();
        // GDTAction.actions is static; clearing it lets each test assert exact positions in it.
        GDTAction.actions.clear();
    }

    @Test
    public void gameEventsFanOutAndReachTheServer() throws Exception {
        // actionSetId comes from the UserActionSetID metadata set in ChannelApp.
        assertEquals("1110", GDTAction.actionSetId);
        // 登录：注册测试账号，输入激活码
        String user = "stat" + System.nanoTime();
        server.addActivateCode("code-" + user);
        BnUnitySDK.getInstance().login();
        // The neutral button of the test login dialog leads to the registration dialog awaited
        // next.
        awaitDialog("测试登录").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AlertDialog reg = awaitDialog("测试注册");
        // fill uses the list in view order: the first EditText gets the user name and the second
        // gets the password. The list must be a mutable ArrayList because fill removes its
        // entries.
        fill(reg.getWindow().getDecorView(), new ArrayList<>(List.of(user, "pw")));
        reg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activation-code fragment is added later, so the test waits until its Dialog exists
        // before touching its views.
        play(() -> fragment("activateCode") != null && fragment("activateCode").getDialog() != null);
        DialogFragment code = fragment("activateCode");
        ((EditText) code.getDialog().findViewById(UIManager.getID(activity, "yh_edt_code"))).setText("code-" + user);
        code.getDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
        assertEquals(0, await("loginCallBack").getInt("retCode"));
        // loginRsp ties game uid u1 to the channel account that was just registered.
        BnUnitySDK.getInstance().loginRsp("{\"userId\":\"u1\",\"accessToken\":\"t1\",\"sdkData\":{\"channelUid\":\"" + user + "\"}}");
        assertEquals(7, await("loginRspCallBack").getInt("retCode"));
        // 角色与支付
        BnUnitySDK.getInstance().onUploadCreateRole(ROLE);
        BnUnitySDK.getInstance().onLoginRoleInfo(ROLE);
        BnUnitySDK.getInstance().onUpdateRoleInfo(ROLE.replace("\"12\"", "\"13\""));
        // The pay switch is on only for the pay request; it is turned off again once BuyActivity's
        // intent has been captured.
        server.setPaySwitch(true);
        BnUnitySDK.getInstance().pay("{\"cp_order_id\":\"o1\",\"role_id\":\"r1\",\"server_id\":\"s1\",\"amount\":\"6\",\"product_id\":\"p1\","
                + "\"product_name\":\"gem\",\"product_count\":1,\"role_level\":12,\"vip_level\":0}");
        play(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        server.setPaySwitch(false);
        // Robolectric does not launch started activities, so BuyActivity is built from the
        // captured intent; backing out of it produces the pay callback.
        Robolectric.buildActivity(BuyActivity.class, buy).setup().get().onBackPressed();
        assertEquals(34, await("payCallBack").getInt("retCode"));
        // A condition that is never true makes runUntil simply run the looper for two seconds, so
        // late event uploads can arrive.
        runUntil(() -> false, Duration.ofSeconds(2));

        // GDT：用户 id、注册、登录、创角、升级
        assertEquals("u1", GDTAction.userUniqueId);
        assertTrue(GDTAction.actions.toString(), GDTAction.actions.containsAll(List.of("REGISTER", "LOGIN default true", "CREATE_ROLE hero", "UPDATE_LEVEL 13")));
        // 游艺与平台事件 (登录校验、支付失败)，带客户端信息
        List<String> youyi = new ArrayList<>();
        List<String> types = new ArrayList<>();
        List<JSONObject> events = server.events();
        // Only events after before belong to this test. types collects every type, and youyi
        // collects data.event from events whose type is youyi.
        for (JSONObject e : events.subList(before, events.size())) {
            types.add(e.getString("type"));
            if ("youyi".equals(e.getString("type"))) youyi.add(e.getJSONObject("data").getString("event"));
        }
        assertTrue(youyi.toString(), youyi.containsAll(List.of("login", "signUp", "createRole", "enterServer", "roleUpdate", "buy")));
        assertTrue(types.toString(), types.containsAll(List.of("ENTER", "PAYFAIL")));
        // 游戏启动事件在进程内首次初始化时上报
        assertTrue(events.toString().contains("\"type\":\"START\""));
        // Takes the latest /fxapp upload. Its info field is URL-encoded JSON, which is decoded
        // before checking for device_id.
        Map<String, String> upload = server.requests("/fxapp").get(server.requests("/fxapp").size() - 1);
        assertEquals("u1", upload.get("userId"));
        assertTrue(new JSONObject(URLDecoder.decode(upload.get("info"), "UTF-8")).has("device_id"));
        // 推送：登录校验带上注册 id
        String pushId = YHPushManager.getInstance().getRegistrationID();
        assertFalse(pushId.isEmpty());
        List<Map<String, String>> infos = server.requests("/user/info/v2");
        // The latest /user/info/v2 request must carry the same registration id.
        assertEquals(pushId, infos.get(infos.size() - 1).get("pushId"));
        // Logging out leaves the shared SDK logged out for the other tests.
        YH_Platform.getInstance().logout(activity, (c, d) -> { });
    }

    @Test
    public void gdtReportsRegisterOnceNextDayStartAndLimitedPurchases() throws Exception {
        // The metadata is edited on the live package info, so these flags apply to the
        // GdtLogSDK.init below.
        meta(activity).putString("IS_LIMIT_REG_UPLOAD_BUY", "true");
        meta(activity).putString("IS_LIMIT_GDT_BUY_NUM", "true");
        GdtLogSDK gdt = GdtLogSDK.getInstance();
        // Expected trace: init records START_APP, the first signUp records REGISTER and the second
        // records nothing, and the first onResume adds nothing. Of the three buy calls only one
        // PURCHASE is recorded. After the backdating, the two onResume calls record one START_APP
        // {}, for a total of 4.
        gdt.init(activity);
        gdt.signUp(false);
        gdt.signUp(false);
        gdt.onResume(activity);
        gdt.buy(false, 6);
        gdt.buy(true, 6);
        gdt.buy(true, 6);
        // startGameTime is set to exactly one day earlier, in seconds: now/1000 − 86400.
        GameTimeStore.getInstance().saveValue("startGameTime", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        gdt.onResume(activity);
        gdt.onResume(activity);
        assertEquals(4, GDTAction.actions.size());
        assertEquals(List.of("START_APP", "REGISTER"), GDTAction.actions.subList(0, 2));
        assertTrue(GDTAction.actions.get(2), GDTAction.actions.get(2).startsWith("PURCHASE {\"value\":6"));
        assertEquals("START_APP {}", GDTAction.actions.get(3));
    }

    @Test
    public void errorsAndCrashesAreUploaded() throws Exception {
        // Error count before this test; reported searches only the entries after it.
        int before = server.errors().size();
        UploadCrash.getInstance().uploadErrInfo("支付-测试", "boom");
        // Calling the default handler directly simulates a crash without ending the test thread.
        // The handler stores a java_crash_ file, which the next lines check.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash-1"));
        File[] stored = activity.getExternalFilesDir("").listFiles((dir, name) -> name.startsWith("java_crash_"));
        assertTrue(stored.length > 0);
        // play waits until both reports have arrived and every stored file has been removed.
        UploadCrash.getInstance().uploadLocalErr();
        // 上报成功的崩溃文件删除
        play(() -> reported(before, "支付-测试") != null && reported(before, "JAVA_CRASH") != null && Arrays.stream(stored).noneMatch(File::exists));
        SDK3PushlogErr err = reported(before, "支付-测试"), crash = reported(before, "JAVA_CRASH");
        assertEquals("boom", err.getMsg());
        assertEquals("2001", err.getAppid());
        assertTrue(crash.getMsg().contains("crash-1"));
        assertEquals("2001", crash.getAppid());
    }

    @After
    public void tearDown() {
        // 渠道配置的广点通、游艺开关在进程内保留，恢复为关闭
        meta(activity).putString("IS_GDT_SDK", "false");
        meta(activity).putString("IS_YOU_YI_AS_SDK", "false");
        // These calls run after the metadata change, so the cached flags are read again from it.
        SdkInfo.getInstance().getIsGdtSdk();
        StatisticsManager.getInstance().loadYouYiAsSdkFlag(activity);
    }

    /**
     * Returns the mutable metaData Bundle from Robolectric's package info for the app. Writes to
     * it are seen by later metadata reads in the same process.
     */
    private static Bundle meta(android.content.Context context) {
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    /** 运行主线程直到条件成立 (最多 10 秒)；启动协议弹框时同意，游戏协议弹框时关闭 */
    private void play(BooleanSupplier done) throws InterruptedException {
        // Each poll first clears any blocking protocol dialog and then tests done. runUntil
        // repeats this until done holds or its limit is reached.
        runUntil(() -> {
            DialogFragment start = fragment("start_protocol");
            if (start != null && start.getDialog() != null && start.getDialog().isShowing()) {
                start.getDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
            }
            DialogFragment game = fragment("game_protocol");
            if (game != null && game.getDialog() != null && game.getDialog().isShowing()) game.dismiss();
            return done.getAsBoolean();
        });
    }

    private DialogFragment fragment(String tag) {
        // May return null, or a fragment whose dialog has not been created yet, so callers check
        // both.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** 服务端在第 from 条之后收到的、类名为 cls 的错误上报 */
    private SDK3PushlogErr reported(int from, String cls) {
        // Returns the first matching error in arrival order after from, or null.
        for (SDK3PushlogErr e : server.errors().subList(from, server.errors().size())) if (e.getCls().equals(cls)) return e;
        return null;
    }

    /**
     * Fills EditTexts depth-first in child order from the front of texts. Meeting more EditTexts
     * than texts makes remove(0) throw IndexOutOfBoundsException.
     */
    private static void fill(View view, List<String> texts) {
        if (view instanceof EditText) ((EditText) view).setText(texts.remove(0));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) fill(((ViewGroup) view).getChildAt(i), texts);
    }

    private AlertDialog awaitDialog(String title) throws Exception {
        play(() -> {
            // Only the latest alert dialog is checked, so an older dialog with the same title
            // lying under a newer one is not matched.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 运行主线程直到 Unity 收到 method 的回复，取出该回复 */
    private JSONObject await(String method) throws Exception {
        play(() -> reply(method) != null);
        String[] m = reply(method);
        // Removing the consumed message makes a later await for the same method wait for a new
        // reply.
        UnityPlayer.messages.remove(m);
        return new JSONObject(m[2]);
    }

    /**
     * Scans UnityPlayer.messages under its lock for an entry whose index 1 is the method name.
     * Index 2 holds the JSON reply that await parses.
     */
    private static String[] reply(String method) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) if (m[1].equals(method)) return m;
        }
        return null;
    }
}
