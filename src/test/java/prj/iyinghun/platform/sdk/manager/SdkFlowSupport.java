/*
 * Shares setup and polling helpers for the SDK flow tests. A static PlatformServer owned by
 * TestYH_Application answers the SDK's requests and records them. freshStart puts the singletons
 * and the server's init config back into a known state and must be the first call in each test.
 * runUntil alternates looper time with real sleeps so that main-thread messages and background
 * network replies both progress. The dialog helpers walk view trees for visible buttons and edit
 * fields. Result gathers every ICallback code a flow reports.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.encryption.Cryptography;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/** 流程测试共用：进程内平台服务、清空 SDK 单例状态、推进主线程直到条件成立、记录回调 */
public class SdkFlowSupport {
    /**
     * Holds the server's init config as it was at the first freshStart; later calls restore from
     * this text, so edits by one test never reach the next.
     */
    private static String initReply;

    static PlatformServer server() {
        return TestYH_Application.server;
    }

    /** 单例在同一 Robolectric 沙箱内的测试之间保留，每个测试前回到未初始化、未登录 */
    static Activity freshStart() throws Exception {
        YH_Common.getInstance().setInitStatus(false);
        YH_Common.getInstance().loginInProgress = false;
        UserInfo.getInstance().Logout();
        // The snapshot is taken only once, so the first test must call freshStart before changing
        // the config.
        if (initReply == null) initReply = server().config().getJSONObject("init").toString();
        // Parsing the text again gives a new object each time, so edits made through initContent
        // never alter the snapshot.
        server().config().put("init", new JSONObject(initReply));
        // The singleton reset above happens before the activity exists, so nothing from an earlier
        // test can react to its creation.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 推进主线程 (含延时消息) 直到条件成立，最多 10 秒 */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", runUntil(done, Duration.ofSeconds(10)));
    }

    /** 推进主线程 (每步 50 毫秒) 直到条件成立或过了 timeout，返回条件是否成立 */
    public static boolean runUntil(BooleanSupplier done, Duration timeout) throws InterruptedException {
        // Each step idles 50 ms of looper time and also sleeps 50 ms of real time for network
        // threads; the 10-second default is about 200 steps, and only the sleeps count toward the
        // limit.
        for (long ms = 0; ms < timeout.toMillis() && !done.getAsBoolean(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a condition that becomes true on
        // the last step still passes.
        return done.getAsBoolean();
    }

    /** 服务端最近收到的该路径请求的参数 */
    static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> list = server().requests(path);
        // This throws if the server recorded no request for the path.
        return list.get(list.size() - 1);
    }

    /** 请求带的 sign 是其余参数按 MyCommon 的签法 (排序 k=v + pay sign 的 md5) 得出的 */
    static void assertSigned(Map<String, String> sent) {
        // The map is copied so that removing the sign never changes the caller's map.
        HashMap<String, Object> params = new HashMap<>(sent);
        params.remove("sign");
        assertEquals(Cryptography.getSign(params, "yh-pay-sign"), sent.get("sign"));
    }

    static JSONObject initContent() throws Exception {
        return server().config().getJSONObject("init").getJSONObject("content");
    }

    static Result init(Activity activity) throws Exception {
        Result r = new Result();
        YH_Platform.getInstance().init(activity, 6, false, "", r);
        runUntil(() -> r.codes.size() > 0);
        return r;
    }

    /** 视图树中第一个可见的 (文字为 text 的) 按钮；text 为 null 时取任意可见按钮 */
    static Button button(View view, String text) {
        for (TextView v : shown(view, Button.class)) {
            // contentEquals compares the label with the button's CharSequence text, whatever its
            // type.
            if (text == null || text.contentEquals(v.getText())) return (Button) v;
        }
        return null;
    }

    /** 视图树中可见的某类控件，按先后顺序 */
    static List<TextView> shown(View view, Class<? extends TextView> type) {
        List<TextView> list = new ArrayList<>();
        // isShown is true only when the view and all its ancestors are visible; the depth-first
        // walk keeps the layout order.
        if (type.isInstance(view) && view.isShown()) list.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list.addAll(shown(((ViewGroup) view).getChildAt(i), type));
        }
        return list;
    }

    /** 初始化后登录：关掉登录前的游戏协议弹框，等测试渠道的登录界面打开 */
    static AlertDialog openLoginView(Activity activity, Result r) throws Exception {
        init(activity);
        YH_Platform.getInstance().login(activity, r);
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("game_protocol") != null);
        // No AlertDialog may exist yet: the login view must not open until the game protocol is
        // dismissed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("game_protocol")).dismiss();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 在账号、密码界面填入后点 ok 按钮 */
    static void fill(AlertDialog dialog, String account, String password, int okButton) {
        // This needs at least two visible EditTexts, the account first and the password second.
        List<TextView> edits = shown(dialog.getWindow().getDecorView(), EditText.class);
        edits.get(0).setText(account);
        edits.get(1).setText(password);
        dialog.getButton(okButton).performClick();
    }

    /** 登录成功并回传登录数据 (onLoginRsp -> 7)，返回登录回调 */
    static Result loginAs(Activity activity, String account) throws Exception {
        server().register(account, "pw");
        Result r = new Result();
        fill(openLoginView(activity, r), account, "pw", AlertDialog.BUTTON_POSITIVE);
        runUntil(() -> r.codes.size() > 0);
        Result rsp = new Result();
        // The flat form is sent, with no ret or content wrapper, unlike the wrapped form
        // LoginFlowTest also checks.
        YH_Platform.getInstance().onLoginRsp("{\"userId\":\"" + account + "\",\"accessToken\":\"t\",\"sdkData\":{\"channelUid\":\"c-" + account + "\"}}", rsp);
        runUntil(() -> rsp.codes.size() > 0);
        return r;
    }

    /**
     * codes keeps every code in call order, while data holds only the payload of the latest call.
     */
    static class Result implements ICallback {
        final List<Integer> codes = new ArrayList<>();
        JSONObject data;

        @Override
        public void onFinished(int code, JSONObject data) {
            codes.add(code);
            this.data = data;
        }

        int last() {
            // It returns -1 when no callback has come yet.
            return codes.isEmpty() ? -1 : codes.get(codes.size() - 1);
        }
    }
}
