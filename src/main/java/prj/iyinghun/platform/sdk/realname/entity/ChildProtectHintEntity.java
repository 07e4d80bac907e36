/*
 * Mutable holder for one child-protection dialog: its texts, a tag, the hint type and the callback
 * given to ChildProtectDialogManager.
 */
package prj.iyinghun.platform.sdk.realname.entity;

import android.content.Context;

import prj.iyinghun.platform.sdk.realname.ChildProtectDialogManager;

/**
 * 未成年人保护提示框的数据，hintType 1 弱提示，2 强提示
 */
public class ChildProtectHintEntity {

    public CharSequence contentHint;
    public String cancelHint;
    public String sureHint;
    public String tag;
    public int hintType;
    public Context context;
    public ChildProtectDialogManager.OnChildProtectCallBack onChildProtectCallBack;
}
