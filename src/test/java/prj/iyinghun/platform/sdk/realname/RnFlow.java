/*
 * Holds the shared steps for the real-name tests against the in-process PlatformServer owned by
 * TestYH_Application. initV3 and userV3 hand out live, mutable sections of the server's JSON
 * config and keep the text they first saw, which restore puts back. login drives init, the channel
 * login dialog and onLoginRsp until the user-info reply has been handled. awaitDialog, dialogWith,
 * click and find locate shown dialogs and views by their text. Tests call these in order: edit
 * config, login, optionally roleLogin and playMinutes, then restore in @After.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalio.haak.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;

/**
 * 实名测试的共用步骤：按本测试的服务器配置初始化，登录 (测试渠道登录框取消后，由游戏回传 uid 的登录数据)，
 * 按文字等弹框、找按钮；restore 复原服务器配置、注销并清掉实名流程的状态
 */
final class RnFlow {
    /**
     * Activity of the latest login; roleLogin, gameEnded and restore all use it.
     */
    static Activity activity;
    /**
     * Holds the last callback code, with -1 meaning none yet. It is volatile so runUntil's polling
     * reads the latest write.
     */
    static volatile int code = -1;
    /**
     * JSON text of each config section as first seen. Null means the section was never touched, so
     * restore skips it.
     */
    private static String initV3, userV3;

    static PlatformServer server() {
        return TestYH_Application.server;
    }

    /** init 回复中的 is_verify_v3 开关 (open, sdk_*) */
    static JSONObject initV3() throws Exception {
        JSONObject content = server().config().getJSONObject("init").getJSONObject("content");
        // The snapshot is taken only on the first call and is never cleared, so edits made later
        // cannot replace the original text.
        if (initV3 == null) initV3 = content.getJSONObject("is_verify_v3").toString();
        return content.getJSONObject("is_verify_v3");
    }

    /** /user/info/v2 的 verify_v3 规则 */
    static JSONObject userV3() throws Exception {
        JSONObject userInfo = server().config().getJSONObject("userInfo");
        if (userV3 == null) userV3 = userInfo.getJSONObject("verify_v3").toString();
        return userInfo.getJSONObject("verify_v3");
    }

    static void login(String uid) throws Exception {
        // A fixed pid lets gameEnded check ShadowProcess.wasKilled against Process.myPid().
        ShadowProcess.setPid(4242);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the init status before init means every login starts from an uninitialised SDK
        // and waits for its own init callback.
        YH_Common.getInstance().setInitStatus(false);
        // 前一测试未完成的登录会挡住这次登录界面
        Field loginInProgress = YH_Common.class.getDeclaredField("loginInProgress");
        loginInProgress.setAccessible(true);
        loginInProgress.set(YH_Common.getInstance(), false);
        // code is reset before each step so that runUntil waits for that step's callback and not
        // for the previous one's.
        code = -1;
        YH_Platform.getInstance().init(activity, 6, false, "1.0.0", (c, d) -> code = c);
        runUntil(() -> code == 64);
        UserPrefs.saveBoolean(GameProtocolFragment.IS_SHOW, true);
        code = -1;
        YH_Platform.getInstance().login(activity, (c, d) -> code = c);
        click(awaitDialog("测试登录"), "取消");
        runUntil(() -> code == 2);
        code = -1;
        // Emptied so the wait below can tell when the user-info reply has stored a fresh server
        // time.
        BnRnUploadManager.getInstance().setsTime("");
        YH_Platform.getInstance().onLoginRsp(new JSONObject().put("userId", uid).put("accessToken", "t" + uid)
                .put("sdkData", new JSONObject().put("channelUid", uid)).toString(), (c, d) -> code = c);
        // 用户信息 (/user/info/v2) 的回复处理完时记下了服务器时间
        runUntil(() -> code == 7 && !BnRnUploadManager.getInstance().getsTime().isEmpty());
    }

    /** 进入游戏 (角色登录)，开始在线时长心跳 */
    static void roleLogin(String uid) {
        // The map uses the short keys that onLoginRoleInfo reads. rid is derived from uid, so uid
        // hb_user gives rid rhb_user.
        HashMap<String, Object> role = new HashMap<>();
        role.put("uid", uid);
        role.put("rid", "r" + uid);
        role.put("rn", "role");
        role.put("rl", "1");
        role.put("sid", "1");
        role.put("sn", "s1");
        YH_Platform.getInstance().onLoginRoleInfo(activity, role);
    }

    /** 今天满 age 周岁的人的身份证号 */
    static String idCard(int age) {
        // The birth date is today minus age years, formatted as yyyyMMdd between a fixed prefix
        // and suffix. For age 30 the middle eight digits are the date 30 years ago today, so the
        // holder turns that age today.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        return "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "7758";
    }

    /** 在实名弹框中提交姓名与身份证，等弹框关闭 */
    static void bind(Dialog dialog, String idCard) throws Exception {
        ((EditText) dialog.findViewById(R.id.iyh_real_etx_name)).setText("李四");
        ((EditText) dialog.findViewById(R.id.iyh_real_etx_idc)).setText(idCard);
        dialog.findViewById(R.id.iyh_real_btn_ok).performClick();
        // Waits for the dialog to close, so callers see the state after the bind reply is handled.
        // A rejected bind that keeps the dialog open blocks until runUntil's limit.
        runUntil(() -> !dialog.isShowing());
    }

    /** 游戏被结束：登录的 Activity 关闭且进程被杀 */
    static boolean gameEnded() {
        // Both conditions must hold; a finishing activity alone does not count as the game ending.
        return activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid());
    }

    static void restore() throws Exception {
        // The saved text is parsed into a new JSONObject, so the restored config shares no objects
        // with ones a test may still hold.
        if (initV3 != null) server().config().getJSONObject("init").getJSONObject("content").put("is_verify_v3", new JSONObject(initV3));
        if (userV3 != null) server().config().getJSONObject("userInfo").put("verify_v3", new JSONObject(userV3));
        if (activity != null) YH_Platform.getInstance().logout(activity, (c, d) -> { });
        // 实名版本 (VerifyNameNewHelper.setData 只在 open 开启时写入) 随进程保留：换回新实例，免得带到后面的测试
        Field f = VerifyNameNewHelper.class.getDeclaredField("verifyNameNewHelper");
        f.setAccessible(true);
        f.set(null, null);
        ShadowProcess.clearKilledProcesses();
        // Dismisses every dialog shown so far, so that dialogWith in the next test cannot match a
        // stale one. The idle then runs the dismissal callbacks.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(String path, String key, String value) {
        int n = 0;
        // Requests without the key never count, because value.equals(null) is false.
        for (Map<String, String> p : server().requests(path)) if (value.equals(p.get(key))) n++;
        return n;
    }

    /** 主线程时钟前进 minutes 分钟 (心跳每分钟上报一次)，每分钟等上报的回复到达 */
    static void playMinutes(int minutes) throws Exception {
        for (int i = 0; i < minutes; i++) {
            // Each minute waits for getOnlineTime to change, meaning the heartbeat reply has been
            // handled, before the next 60 seconds are added. If no report fires, the wait lasts
            // until runUntil's limit.
            int before = BnRnUploadManager.getInstance().getOnlineTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            runUntil(() -> BnRnUploadManager.getInstance().getOnlineTime() != before);
        }
    }

    /** 等到含有该文字的弹框显示 (最多 10 秒) */
    static Dialog awaitDialog(String text) throws InterruptedException {
        runUntil(() -> dialogWith(text) != null);
        // Looks the dialog up again after the wait, because runUntil does not return the dialog it
        // found.
        return dialogWith(text);
    }

    /** 正在显示、含有该文字的弹框 */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips entries in the shown list that are no longer on screen.
            // The first match in shown order wins.
            if (d.isShowing() && find(d.getWindow().getDecorView(), text, false) != null) return d;
        }
        return null;
    }

    /** 按下文字为 text 的按钮 */
    static void click(Dialog dialog, String text) {
        // Buttons are matched by exact text. If none matches, find returns null and performClick
        // throws a NullPointerException.
        find(dialog.getWindow().getDecorView(), text, true).performClick();
    }

    /**
     * Searches depth-first from v for a visible TextView. With button set, it must be a Button
     * whose text equals text; otherwise any TextView whose text contains text matches. Returns the
     * first match in child order, or null.
     */
    static View find(View v, String text, boolean button) {
        if (v instanceof TextView && v.isShown() && (button ? v instanceof Button && ((Button) v).getText().toString().equals(text)
                : ((TextView) v).getText().toString().contains(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, button);
                if (found != null) return found;
            }
        }
        return null;
    }
}
