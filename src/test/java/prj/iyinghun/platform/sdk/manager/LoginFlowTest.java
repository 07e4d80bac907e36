/*
 * Covers login through the test channel and the steps around it, using the shared helpers in
 * SdkFlowSupport. The covered steps are the game protocol dialog, the login and register
 * AlertDialogs, the activation-code gate, onLoginRsp, getUserInfo, logout, the exit menu and the
 * kick heartbeat. Each test registers a fresh random account on the in-process server and drives
 * the dialogs by filling EditTexts and clicking buttons. It then asserts the codes gathered in a
 * Result and the parameters the server recorded. Codes seen: 0 login success, 1 wrong password, 2
 * cancel, 5 account switched, 6 logged out, 7 and 8 for good and bad onLoginRsp data, 21 and 22
 * for logout, 27 for quitting.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.UIManager;

/** 登录 (游戏协议 -> 测试渠道登录 / 注册界面 -> 激活码) 、登录回传、用户信息、注销、退出菜单、踢线心跳 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static String account() {
        // The eight-character random suffix keeps each test's account distinct from those
        // registered earlier on the same server instance.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void loginViewSendsAccountAndGives0WithSid() throws Exception {
        Activity activity = freshStart();
        String account = account();
        server().register(account, "secret");
        Result r = new Result();
        // openLoginView initialises, dismisses the game protocol and returns the test channel's
        // login dialog.
        AlertDialog view = openLoginView(activity, r);
        assertEquals("测试登录", shadowOf(view).getTitle().toString());
        // fill writes the account into the first visible EditText and the password into the
        // second, then clicks the given button.
        fill(view, account, "secret", AlertDialog.BUTTON_POSITIVE);
        runUntil(() -> r.codes.size() > 0);
        assertEquals(Arrays.asList(0), r.codes);
        assertFalse(r.data.optString("sid").isEmpty());
        Map<String, String> sent = lastRequest("/account/login");
        assertEquals(account, sent.get("username"));
        assertEquals("secret", sent.get("password"));
        // A successful login closes the login dialog.
        assertFalse(view.isShowing());
    }

    @Test
    public void registerViewRegistersAndLogsIn() throws Exception {
        Activity activity = freshStart();
        String account = account();
        Result r = new Result();
        AlertDialog login = openLoginView(activity, r);
        // The neutral button opens the register dialog, which then becomes the latest AlertDialog.
        login.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AlertDialog reg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("测试注册", shadowOf(reg).getTitle().toString());
        fill(reg, account, "pw2", AlertDialog.BUTTON_POSITIVE);
        runUntil(() -> r.codes.size() > 0);
        assertEquals(Arrays.asList(0), r.codes);
        assertFalse(r.data.optString("sid").isEmpty());
        assertEquals(account, lastRequest("/account/register").get("username"));
        // After registering, the SDK logs in directly and the original login dialog is closed as
        // well.
        assertFalse(login.isShowing());
    }

    @Test
    public void cancelGives2AndWrongPasswordGives1() throws Exception {
        Activity activity = freshStart();
        Result cancel = new Result();
        openLoginView(activity, cancel).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(() -> cancel.codes.size() > 0);
        assertEquals(Arrays.asList(2), cancel.codes);

        String account = account();
        server().register(account, "right");
        Result wrong = new Result();
        // The SDK is already initialised from the first half, so this login repeats
        // openLoginView's steps by hand without calling init again.
        YH_Platform.getInstance().login(activity, wrong);
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("game_protocol") != null);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("game_protocol")).dismiss();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        fill(ShadowAlertDialog.getLatestAlertDialog(), account, "wrong", AlertDialog.BUTTON_POSITIVE);
        runUntil(() -> wrong.codes.size() > 0);
        assertEquals(Arrays.asList(1), wrong.codes);
    }

    @Test
    public void activationCodeGateHoldsLoginUntilCodeAccepted() throws Exception {
        Activity activity = freshStart();
        // Setting YH_IS_ACTIVATE_CODE to "true" in the package metadata turns on the
        // activation-code gate after login.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("YH_IS_ACTIVATE_CODE", "true");
        server().addActivateCode("CODE-1");
        String account = account();
        server().register(account, "pw");
        Result r = new Result();
        fill(openLoginView(activity, r), account, "pw", AlertDialog.BUTTON_POSITIVE);
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("activateCode") != null);
        // The server login has succeeded, but the 0 callback is held until a code is accepted.
        assertTrue(r.codes.isEmpty());
        DialogFragment gate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("activateCode");
        ((EditText) gate.getDialog().findViewById(UIManager.getID(activity, "yh_edt_code"))).setText("CODE-1");
        gate.getDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
        runUntil(() -> r.codes.size() > 0);
        assertEquals(Arrays.asList(0), r.codes);
        assertEquals("CODE-1", lastRequest("/user/bindActive").get("activeCode"));
    }

    @Test
    public void loginRspGives7OnGoodData8OnBadAndUserInfoAsksServer() throws Exception {
        Activity activity = freshStart();
        init(activity);
        Result bad = new Result();
        // Data with no recognisable login fields gives 8, reported synchronously since no looper
        // advance happens before the assert.
        YH_Platform.getInstance().onLoginRsp("{\"foo\":1}", bad);
        assertEquals(Arrays.asList(8), bad.codes);
        Result good = new Result();
        // The wrapped ret/content/data form gives 7 and stores userId as the current uid.
        YH_Platform.getInstance().onLoginRsp("{\"ret\":0,\"content\":{\"data\":{\"userId\":\"u7\",\"accessToken\":\"t\",\"sdkData\":{\"channelUid\":\"c7\"}}}}", good);
        assertEquals(Arrays.asList(7), good.codes);
        assertEquals("u7", UserInfo.getInstance().getUid());

        Result info = new Result();
        YH_Platform.getInstance().getUserInfo(activity, info);
        runUntil(() -> info.codes.size() > 0);
        // getUserInfo reports 1 here, and the server's default user is not real-name verified.
        assertEquals(1, info.last());
        assertEquals(0, info.data.optInt("is_real_name"));
        assertEquals("u7", lastRequest("/user/info/v2").get("userId"));
        assertSigned(lastRequest("/user/info/v2"));
    }

    @Test
    public void logoutGives22WhenNotLoggedInThen21() throws Exception {
        Activity activity = freshStart();
        init(activity);
        Result r = new Result();
        YH_Platform.getInstance().logout(activity, r);
        // Logout while nobody is logged in gives 22 at once; after a login the same Result then
        // gains 21.
        assertEquals(Arrays.asList(22), r.codes);
        loginAs(activity, account());
        YH_Platform.getInstance().logout(activity, r);
        assertEquals(Arrays.asList(22, 21), r.codes);
        assertEquals("", UserInfo.getInstance().getUid());
    }

    @Test
    public void exitMenuQuitsSwitchesAccountAndLogsOut() throws Exception {
        Activity activity = freshStart();
        String account = account();
        Result login = loginAs(activity, account);
        Result exit = new Result();
        YH_Platform.getInstance().exit(activity, exit);
        // Exit menu item 0 quits and reports 27 on the exit callback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Arrays.asList(27), exit.codes);

        YH_Platform.getInstance().exit(activity, exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 2 switches account: the login dialog reopens, and "pw" works because loginAs
        // registered the account with it.
        fill(ShadowAlertDialog.getLatestAlertDialog(), account, "pw", AlertDialog.BUTTON_POSITIVE);
        runUntil(() -> login.codes.size() > 1);
        // The switch is reported as 5 on the original login callback, not on the exit callback.
        assertEquals(5, login.last());

        YH_Platform.getInstance().exit(activity, exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Item 3 logs out, reported as 6 on the login callback, while the exit callback still
        // holds only the first 27.
        assertEquals(6, login.last());
        assertEquals(Arrays.asList(27), exit.codes);
    }

    @Test
    public void kickHeartBeat403LogsOutWith6() throws Exception {
        Activity activity = freshStart();
        String account = account();
        Result login = loginAs(activity, account);
        server().kick(account);
        runUntil(() -> {
            // Each step jumps the looper clock by a minute, so delayed heartbeat messages fire
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return login.codes.size() > 1;
        });
        assertEquals(6, login.last());
        // The heartbeat is expected to post the uid to /kick before the server's answer logs the
        // user out.
        assertTrue(server().requests("/kick").stream().anyMatch(p -> account.equals(p.get("uid"))));
        assertEquals("", UserInfo.getInstance().getUid());
    }
}
