/*
 * Mutable holder filled by BnRnManager.showRn and read by BnRnDialogManager.show.
 */
package prj.iyinghun.platform.sdk.realname;

import android.content.Context;

/**
 * 实名弹框的显示内容，空的字段使用 BnRnDialogManager 的默认文字
 */
public class BnRnTipsEntity {

    public Context context;
    public String contentHint;
    public String cancelHint;
    public String sureHint;
    public String cancelVn;
}
