/*
 * Exercises YH_Platform.showRealName after RnFlow.login. In the first test the bind dialog
 * validates locally, toasts the server's rejection message, and on acceptance refreshes the user,
 * closes and reports code 1. The second test removes the verify status from the user-info config
 * and checks that the dialog still opens and that its close button dismisses it. RnFlow.restore
 * undoes the config edit and the login state after each test.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;
import static prj.iyinghun.platform.sdk.realname.RnFlow.awaitDialog;
import static prj.iyinghun.platform.sdk.realname.RnFlow.count;

import android.app.Dialog;
import android.widget.EditText;

import com.torsalio.haak.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;

@RunWith(RobolectricTestRunner.class)
public class ShowRealNameTest {

    @After
    public void tearDown() throws Exception {
        RnFlow.restore();
    }

    @Test
    public void showRealNameBindsNameAndIdCard() throws Exception {
        RnFlow.login("rn_show");
        YH_Platform.getInstance().showRealName(RnFlow.activity, (c, d) -> RnFlow.code = c);
        Dialog dialog = awaitDialog("实名认证");
        EditText name = dialog.findViewById(R.id.iyh_real_etx_name);
        EditText idCard = dialog.findViewById(R.id.iyh_real_etx_idc);

        // 姓名为空：本地拒绝，不请求
        idCard.setText("110101199003077758");
        dialog.findViewById(R.id.iyh_real_btn_ok).performClick();
        assertEquals("姓名 和 身份证 不能为 空", ShadowToast.getTextOfLatestToast());
        // A count of 0 shows that no /user/bind request was sent for this user.
        assertEquals(0, count("/user/bind", "userId", "rn_show"));

        // 服务器拒绝 (37)：提示服务器的 msg，弹框留着
        name.setText("张三");
        // A 14-digit id card passes the local empty check, so the rejection comes from the
        // server's reply.
        idCard.setText("11010119900307");
        dialog.findViewById(R.id.iyh_real_btn_ok).performClick();
        // The wait is needed because the toast appears only after the request's reply is handled.
        runUntil(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // 36：刷新用户信息后关闭弹框，游戏收到 1；之后再调用直接回 2
        idCard.setText("110101199003077758");
        dialog.findViewById(R.id.iyh_real_btn_ok).performClick();
        runUntil(() -> RnFlow.code == 1);
        assertFalse(dialog.isShowing());
        // Checked after the code-1 callback, so the refreshed name must already be in UserInfo.
        assertEquals("张三", UserInfo.getInstance().getReal_name());
        YH_Platform.getInstance().showRealName(RnFlow.activity, (c, d) -> RnFlow.code = c);
        // No wait is needed: the assertion right after the call shows that for a verified user the
        // callback has already run with 2.
        assertEquals(2, RnFlow.code);
    }

    @Test
    public void showRealNameOpensWhenVerifyStatusIsMissing() throws Exception {
        // Removing status from the live config changes the next /user/info/v2 reply; restore puts
        // it back afterwards.
        RnFlow.userV3().remove("status");
        RnFlow.login("rn_nostatus");
        YH_Platform.getInstance().showRealName(RnFlow.activity, (c, d) -> RnFlow.code = c);
        Dialog dialog = awaitDialog("实名认证");
        dialog.findViewById(R.id.iyh_real_btn_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
