/*
 * Checks minor protection after a forced real-name binding, using the RnFlow helpers. setUp
 * switches on real name, forced binding and the child limit in the server config, and tearDown
 * restores it. Each test sets a curfew window or a daily limit, logs in and binds a minor's ID
 * card, then answers the tip dialogs by their text. It finally checks through RnFlow.gameEnded
 * whether the strong tip ended the game.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static prj.iyinghun.platform.sdk.realname.RnFlow.awaitDialog;
import static prj.iyinghun.platform.sdk.realname.RnFlow.click;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** 未成年人保护：强制实名填入未成年人的身份证后，宵禁与每日游戏时长的弱提示、强提示 (强提示结束游戏) */
@RunWith(RobolectricTestRunner.class)
public class BnCpManagerTest {

    @Before
    public void setUp() throws Exception {
        RnFlow.initV3().put("open", "1").put("sdk_real_name", "1").put("sdk_child_limit", "1");
        RnFlow.userV3().put("rest_tip_min", "");
    }

    @After
    public void tearDown() throws Exception {
        RnFlow.restore();
    }

    /** 从现在起 from 到 to 分钟的宵禁时段 "HH:mm,HH:mm" */
    private static String curfew(int from, int to) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, from);
        String start = f.format(c.getTime());
        c.add(Calendar.MINUTE, to - from);
        return start + "," + f.format(c.getTime());
    }

    private static void loginAsMinor(String uid) throws Exception {
        RnFlow.login(uid);
        // The ID card is entered in the binding dialog, the one that has a "退出游戏" button.
        RnFlow.bind(awaitDialog("退出游戏"), RnFlow.idCard(10));
    }

    @Test
    public void curfewEndsTheGame() throws Exception {
        // A window from an hour ago to an hour ahead means the login falls inside the curfew, so
        // the strong tip appears at once.
        RnFlow.userV3().put("rest_time", curfew(-60, 60));
        loginAsMinor("cp_curfew");
        click(awaitDialog("未满18周岁"), "退出游戏");
        assertTrue(RnFlow.gameEnded());
    }

    @Test
    public void dailyPlayTimeWarnsThenEndsTheGame() throws Exception {
        // The curfew starts two hours from now, so only the daily limit applies: 0.05 hours is 3
        // minutes of play, with the tip set at 2 minutes.
        RnFlow.userV3().put("rest_time", curfew(120, 180)).put("child_limit_hour", "0.05").put("child_tip_min", "2");
        loginAsMinor("cp_daily");
        click(awaitDialog("3分钟"), "关闭提示");
        RnFlow.roleLogin("cp_daily");
        RnFlow.playMinutes(1);
        click(awaitDialog("1分钟"), "关闭提醒");
        // The weak tip only warns; the game must still be running.
        assertFalse(RnFlow.gameEnded());
        RnFlow.playMinutes(2);
        click(awaitDialog("超时"), "退出游戏");
        assertTrue(RnFlow.gameEnded());
    }
}
