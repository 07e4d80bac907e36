package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/** 流程测试共用：进程内平台服务、清空 SDK 单例状态、推进主线程直到条件成立、记录回调 */
class SdkFlowSupport {
    private static String initReply;

    static PlatformServer server() {
        return TestYH_Application.server;
    }

    /** 单例在同一 Robolectric 沙箱内的测试之间保留，每个测试前回到未初始化、未登录 */
    static Activity freshStart() throws Exception {
        YH_Common.getInstance().setInitStatus(false);
        YH_Common.getInstance().loginInProgress = false;
        UserInfo.getInstance().Logout();
        if (initReply == null) initReply = server().config().getJSONObject("init").toString();
        server().config().put("init", new JSONObject(initReply));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 推进主线程 (含延时消息) 直到条件成立，最多 10 秒 */
    static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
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
        if (view instanceof Button && view.isShown() && (text == null || text.contentEquals(((Button) view).getText()))) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static class Result implements ICallback {
        final List<Integer> codes = new ArrayList<>();
        JSONObject data;

        @Override
        public void onFinished(int code, JSONObject data) {
            codes.add(code);
            this.data = data;
        }

        int last() {
            return codes.isEmpty() ? -1 : codes.get(codes.size() - 1);
        }
    }
}
