/*
 * Plays the Unity game against the SDK under Robolectric: run reads each call from the "calls"
 * property, finds the BnUnitySDK method of that name, turns the argument text into int, boolean or
 * String values by the method's parameter types, invokes it, and then lets play drive the main
 * looper. play returns once UnityPlayer.messages grows, an alert dialog is open, or about 10
 * seconds pass, answering protocol dialogs along the way. split breaks the property only at commas
 * outside braces and brackets, so a JSON last argument reaches the parser whole. Calls run
 * strictly in the given order on one activity.
 */
package prj.iyinghun.unity.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.common.UIManager;

/**
 * 启动示例：扮演 Unity 游戏。Robolectric 按清单启动应用 (TestYH_Application 先起本地平台服务)，
 * 设置 UnityPlayer.currentActivity，依次调用 -Dcalls 中的 BnUnitySDK 方法并打印每条 UnitySendMessage。
 * 调用以 "," 分隔，参数以空格分隔，末个参数取余下全部 (可为 JSON)，如：
 * mvn -q test -Dtest=StartExample -Dcalls='init 6 false 1.0.0 SDKCallback, getSDKConfigInfo, login'
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the dialog
        // fragments that play later looks up on this same instance.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        System.out.println("platform server " + TestYH_Application.server.url());
        for (String call : split(System.getProperty("calls", "init,getSDKConfigInfo,login"))) {
            String[] nameArgs = call.trim().split(" ", 2);
            // A bare "init" gets default arguments; "init" with any arguments keeps its own.
            if ("init".equals(nameArgs[0]) && nameArgs.length == 1) {
                nameArgs = new String[]{"init", "6 false 1.0.0 SDKCallback"};
            }
            Method method = null;
            // If several public methods share the name, the last one getMethods returns is used,
            // and that order is unspecified; an unknown name leaves method null, so the next line
            // throws NullPointerException.
            for (Method m : BnUnitySDK.class.getMethods()) {
                if (m.getName().equals(nameArgs[0])) method = m;
            }
            Class<?>[] types = method.getParameterTypes();
            // The split limit makes the last parameter take all remaining text, spaces included:
            // with four parameters, "6 false 1.0.0 SDKCallback" gives ["6", "false", "1.0.0",
            // "SDKCallback"]. A call with parameters but no argument text fails on nameArgs[1],
            // and too few words fail on args[i].
            String[] args = types.length == 0 ? new String[0] : nameArgs[1].split(" ", types.length);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int and boolean are converted; parseBoolean yields false for any text but
                // "true" in any case, and every other parameter type receives the raw String.
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
                        : types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
            }
            System.out.println(">> " + call.trim());
            // The singleton is passed as receiver; for a static method invoke ignores it.
            method.invoke(BnUnitySDK.getInstance(), values);
            play(activity);
        }
    }

    /** 运行主线程消息直到有新回复 (或 10 秒)；启动协议弹框时像玩家一样同意，游戏协议弹框则关闭 (不同意)，登录等弹框打开时打印其标题 */
    private static void play(Activity activity) throws Exception {
        // The count taken before the wait lets any appended reply end the loop, whatever its
        // content.
        int before = UnityPlayer.messages.size();
        // 200 rounds of 50 ms looper time cap the wait at about 10 seconds of simulated
        // main-thread time.
        for (int i = 0; i < 200 && UnityPlayer.messages.size() == before; i++) {
            // idleFor advances Robolectric's paused main looper clock and runs the tasks that fall
            // due, delayed posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DialogFragment start = (DialogFragment) activity.getFragmentManager().findFragmentByTag("start_protocol");
            if (start != null && start.getDialog() != null && start.getDialog().isShowing()) {
                System.out.println("(player agrees to the start-up privacy notice)");
                start.getDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
            }
            DialogFragment game = (DialogFragment) activity.getFragmentManager().findFragmentByTag("game_protocol");
            if (game != null && game.getDialog() != null && game.getDialog().isShowing()) {
                System.out.println("(player closes the game protocol dialog)");
                game.dismiss();
            }
            // Returning here ends the wait with no new message, so the next call starts while the
            // dialog is still showing; a dialog left open ends every later play in its first
            // round.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog open: " + shadowOf(dialog).getTitle());
                return;
            }
            // The real sleep gives work on other threads time to finish and post back to the main
            // looper before the next round.
            Thread.sleep(50);
        }
        // Runs whatever is already queued without moving the clock, also when the loop ends by its
        // limit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 以顶层的 "," 分隔 ({} [] 内的不算) */
    private static List<String> split(String calls) {
        List<String> list = new ArrayList<>();
        // depth counts open { and [ minus closing ones; a comma splits only at depth 0. Example:
        // "init, login {\"a\":1,\"b\":2}, x" gives "init", " login {...}" and " x". Brackets
        // inside quoted text are counted too.
        int depth = 0, start = 0;
        for (int i = 0; i < calls.length(); i++) {
            char c = calls.charAt(i);
            if (c == '{' || c == '[') depth++;
            if (c == '}' || c == ']') depth--;
            if (c == ',' && depth == 0) {
                list.add(calls.substring(start, i));
                start = i + 1;
            }
        }
        // The tail after the last top-level comma is always added, so a trailing comma or an empty
        // property yields an empty call, which matches no method.
        list.add(calls.substring(start));
        return list;
    }
}
