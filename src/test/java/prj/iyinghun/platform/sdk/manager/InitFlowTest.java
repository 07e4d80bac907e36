/*
 * Drives the SDK's init path end to end against the in-process platform server and checks the
 * callback code the game receives: 64 on success, 65 on a failed config reply, 66 when a
 * permission round ends. Each test starts with freshStart, which resets the SDK singletons and
 * restores the server's init config. It then edits that config to steer the flow and starts init
 * through YH_Platform, the Unity bridge or PermissionManager. Finally it advances the main looper
 * with runUntil until a code or a dialog appears. Dialogs are found by fragment tag or through
 * Robolectric's latest-dialog shadows, then clicked so the flow can continue.
 */
package prj.iyinghun.platform.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.*;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.unity.sdk.BnUnitySDK;

/** 初始化 (服务端配置 -> 公告 / 更新 / 退出警告 -> 渠道初始化 -> 64/65) 与启动隐私协议、运行时权限 */
@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    @Test
    public void unityInitAgreesStartProtocolThenGets64AfterSignedConfig() throws Exception {
        Activity activity = freshStart();
        UnityPlayer.currentActivity = activity;
        // The message count is taken before the call, so this init's reply is read by index even
        // when earlier tests left messages in UnityPlayer.messages.
        int before = UnityPlayer.messages.size();
        BnUnitySDK.getInstance().init(6, false, "1.0.0", "SDKCallback");
        // 启动协议只在未同意过时出现 (同意标记可能已由前一个测试留下)
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("start_protocol") != null || UnityPlayer.messages.size() > before);
        DialogFragment consent = (DialogFragment) activity.getFragmentManager().findFragmentByTag("start_protocol");
        // yh_btn_right accepts the consent; until it is clicked the Unity reply never arrives, so
        // the later runUntil would time out.
        if (consent != null) consent.getDialog().findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
        runUntil(() -> UnityPlayer.messages.size() > before);
        // Each Unity message is a String[] whose element 1 is the callback method name and element
        // 2 the JSON payload, as the asserts below read it.
        String[] reply = UnityPlayer.messages.get(before);
        assertEquals("initCallBack", reply[1]);
        assertTrue(reply[2], reply[2].contains("\"retCode\":64"));
        Map<String, String> sent = lastRequest("/app/init/v3");
        assertEquals("1001", sent.get("gameId"));
        // The init request must carry a sign that assertSigned can recompute from the other
        // parameters.
        assertSigned(sent);
    }

    @Test
    public void failedConfigReplyGives65() throws Exception {
        Activity activity = freshStart();
        // A non-zero ret of 1 makes the config reply a failure, and its msg is expected unchanged
        // in the data of the 65 callback.
        server().config().getJSONObject("init").put("ret", 1).put("msg", "game closed");
        Result r = init(activity);
        assertEquals(Arrays.asList(65), r.codes);
        assertEquals("game closed", r.data.optString("msg"));
    }

    @Test
    public void fractionalNumberInAnIntFieldStillGives64() throws Exception {
        Activity activity = freshStart();
        // A fractional value where an integer is read must not break parsing; init still finishes
        // with 64.
        initContent().put("isChecking", 1.5);
        Result r = init(activity);
        assertEquals(Arrays.asList(64), r.codes);
    }

    @Test
    public void noticeBoardClosedResumesInit() throws Exception {
        Activity activity = freshStart();
        // A non-empty boardMsg with forceMsg 0 shows a closable notice, and init waits on it, so
        // no code may be reported before the click.
        initContent().put("boardMsg", "维护公告").put("forceMsg", 0);
        Result r = new Result();
        YH_Platform.getInstance().init(activity, 6, false, "", r);
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(r.codes.isEmpty());
        // Passing null as the label takes the first visible button in the notice, whatever its
        // text.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).performClick();
        runUntil(() -> r.codes.size() > 0);
        assertEquals(Arrays.asList(64), r.codes);
    }

    @Test
    public void updateDialogLaterContinuesInit() throws Exception {
        Activity activity = freshStart();
        // With isForce "0" the update is optional, so the negative button dismisses it and init
        // goes on to 64.
        initContent().put("updateUrl", "http://127.0.0.1/update.apk").put("updateMsg", "新版本").put("isForce", "0");
        Result r = new Result();
        YH_Platform.getInstance().init(activity, 6, false, "", r);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(() -> r.codes.size() > 0);
        assertEquals(Arrays.asList(64), r.codes);
    }

    @Test
    public void exitWarningBlocksInit() throws Exception {
        Activity activity = freshStart();
        // ret 2 shows a dialog whose only way on is the "退出游戏" button, and the game gets no init
        // code at all.
        server().config().getJSONObject("init").put("ret", 2).put("msg", "版本已停用");
        Result r = new Result();
        YH_Platform.getInstance().init(activity, 6, false, "", r);
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出游戏") != null);
        assertTrue(r.codes.isEmpty());
    }

    @Test
    public void runtimePermissionsAfterStartProtocolGive66() throws Exception {
        Activity activity = freshStart();
        Result r = new Result();
        // The runtime permission request is held back until the start protocol is accepted, so the
        // system request is looked for only after the click.
        YH_Platform.getInstance().onRequestRunPermission(activity, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)), r);
        runUntil(() -> activity.getFragmentManager().findFragmentByTag("start_protocol") != null);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("start_protocol")).getDialog()
                .findViewById(UIManager.getID(activity, "yh_btn_right")).performClick();
        ShadowActivity shadow = shadowOf(activity);
        runUntil(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // No code is reported while the system request is still open.
        assertTrue(r.codes.isEmpty());
        // The shadow application must also report CAMERA as granted, so that any check the SDK
        // makes after the result agrees with the grant array passed below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        YH_Platform.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        runUntil(() -> r.codes.size() > 0);
        assertEquals(Arrays.asList(66), r.codes);
    }

    @Test
    public void cancelledPermissionRequestEndsTheRoundAndTheNextRoundSeesTheGrant() throws Exception {
        Activity activity = freshStart();
        Result r = new Result();
        PermissionManager.getInstance().onRunPermission(activity, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)), r);
        // The request is read straight after the call, with no looper advance, so onRunPermission
        // must issue it synchronously.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // the system cancels the request (empty arrays); CAMERA is not one the SDK needs: 66
        YH_Platform.getInstance().onRequestPermissionsResult(activity, request.requestCode, new String[0], new int[0]);
        assertEquals(Arrays.asList(66), r.codes);
        // granted in the settings: the next round has nothing to ask and ends at once
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManager.getInstance().onRunPermission(activity, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)), r);
        // The second round reports 66 synchronously too, so the same Result now holds two codes in
        // order.
        assertEquals(Arrays.asList(66, 66), r.codes);
    }
}
