/*
 * Checks what follows login under each verify_v3 mode set on the test server. In forced mode (open
 * 1) a bind dialog appears whose exit button ends the game. In optional mode (open 2) the player
 * can put binding off. Visitors get a countdown, driven by simulated minutes, before binding
 * becomes mandatory. setUp turns on the sdk_* switches in the init reply, each test then edits the
 * config, logs in and finds dialogs by their text, and RnFlow.restore resets everything
 * afterwards.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static prj.iyinghun.platform.sdk.realname.RnFlow.awaitDialog;
import static prj.iyinghun.platform.sdk.realname.RnFlow.click;
import static prj.iyinghun.platform.sdk.realname.RnFlow.dialogWith;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

/** 登录后的实名 v3：强制 (open 1)、非强制 (open 2)、游客 (is_visitor 1) */
@RunWith(RobolectricTestRunner.class)
public class VerifyNameV3Test {

    @Before
    public void setUp() throws Exception {
        // Set before every test, so all three switches in the init reply are on; each test chooses
        // open itself.
        RnFlow.initV3().put("sdk_real_name", "1").put("sdk_child_limit", "1").put("sdk_visitor_limit", "1");
    }

    @After
    public void tearDown() throws Exception {
        RnFlow.restore();
    }

    @Test
    public void forcedRealNameEndsTheGameWhenRefused() throws Exception {
        RnFlow.initV3().put("open", "1");
        RnFlow.login("v3_forced");
        Dialog dialog = awaitDialog("退出游戏");
        // The exit dialog is the bind form itself, as its id-card field shows.
        assertNotNull(dialog.findViewById(com.torsalio.haak.R.id.iyh_real_etx_idc));
        // The game is still running before the click, so the ending is caused by the exit button.
        assertFalse(RnFlow.gameEnded());
        click(dialog, "退出游戏");
        assertTrue(RnFlow.gameEnded());
    }

    @Test
    public void optionalRealNameCanBePutOff() throws Exception {
        RnFlow.initV3().put("open", "2");
        RnFlow.login("v3_optional");
        // 小提示框：实名认证 → 实名弹框 (关闭按钮为 下次再说) → 下次再说，回到游戏
        click(awaitDialog("下次再说"), "实名认证");
        Dialog rn = awaitDialog("下次再说");
        assertNotNull(rn.findViewById(com.torsalio.haak.R.id.iyh_real_etx_name));
        click(rn, "下次再说");
        assertNull(dialogWith("实名认证"));
        assertFalse(RnFlow.gameEnded());
    }

    @Test
    public void visitorPlaysUntilTheLimitThenMustVerify() throws Exception {
        RnFlow.initV3().put("open", "1");
        // not_verify_limit_hour 0.05 is 0.05 × 60 = 3 minutes of play. not_verify_tip_min 2 gives
        // a tip when 2 minutes remain. The dialogs below are found by those minute counts.
        RnFlow.userV3().put("is_visitor", "1").put("not_verify_limit_hour", "0.05").put("not_verify_tip_min", "2");
        RnFlow.login("v3_visitor");
        // Putting off the first hint lets play start, and roleLogin then starts the minute
        // heartbeat.
        click(awaitDialog("3分钟"), "下次再说");
        RnFlow.roleLogin("v3_visitor");
        // 1 分钟后剩 2 分钟：弱提示
        RnFlow.playMinutes(1);
        // After 1 of the 3 minutes, 2 remain, which equals the tip threshold.
        click(awaitDialog("累计1分钟"), "关闭提醒");
        // 满 3 分钟：强制实名，实名后继续游戏
        RnFlow.playMinutes(2);
        Dialog rn = awaitDialog("已超时");
        assertNotNull(RnFlow.find(rn.getWindow().getDecorView(), "退出游戏", true));
        // Binding an adult id card (age 30) closes the dialog, and the game keeps running.
        RnFlow.bind(rn, RnFlow.idCard(30));
        assertEquals(1, RnFlow.count("/user/bind", "userId", "v3_visitor"));
        assertFalse(RnFlow.gameEnded());

        // 同一进程中换一位新玩家：在线时长从服务器给他的 0 分钟算起，不是上一位的 3 分钟
        YH_Platform.getInstance().logout(RnFlow.activity, (c, d) -> { });
        RnFlow.login("v3_next");
        // Read right after login, before any heartbeat could add a minute.
        assertEquals(0, BnRnUploadManager.getInstance().getOnlineTime());
        awaitDialog("3分钟");
        assertNull(dialogWith("已超时"));
    }
}
