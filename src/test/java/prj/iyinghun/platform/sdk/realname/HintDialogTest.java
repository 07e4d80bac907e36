/*
 * Checks under Robolectric that a HintDialog shown, dismissed and shown again rebuilds its view
 * from the latest setData call instead of adding to the earlier content.
 */
package prj.iyinghun.platform.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.iyinghun.platform.sdk.realname.view.HintDialog;

/** 实名与防沉迷的提示框 (HintDialog) */
@RunWith(RobolectricTestRunner.class)
public class HintDialogTest {

    @Test
    public void aHintShownAgainShowsOnlyItsNewContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HintDialog hint = new HintDialog(activity);
        hint.setData("提示", "第一次");
        hint.setOnClick("", "关闭");
        hint.showDialog();
        hint.dismiss();
        hint.setData("提示", "第二次");
        hint.showDialog();
        // 标题、内容、按钮各一行
        assertEquals(3, hint.view.getChildCount());
        // RnFlow.find in text mode matches any visible TextView containing the text, so a leftover
        // line from the first show anywhere in the view would be found here.
        assertNull(RnFlow.find(hint.view, "第一次", false));
    }
}
