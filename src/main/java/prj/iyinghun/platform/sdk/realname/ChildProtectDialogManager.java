/*
 * Keeps one child-protection hint dialog on screen and decides whether an incoming request may
 * show it or replace its text. show checks the entity, drops types below the stored level, then
 * records the level and the entity. updateChildProtectView either opens the dialog fresh or
 * rewrites the text of the open one. Both buttons of a freshly shown dialog run finishHint and
 * then cpCallBack. These reset level and showHintState to 0, drop the dialog and report cancel
 * with the stored tag.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.entity.ChildProtectHintEntity;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

public class ChildProtectDialogManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the fully built instance.
     */
    private static volatile ChildProtectDialogManager childProtectDialogManager;
    /**
     * hintType of the dialog now shown, or 0 when none is shown; finishHint sets it back to 0.
     */
    private volatile int showHintState = 0;
    /**
     * Lowest hintType that show still accepts; raised by each accepted request. Example: after a
     * type 2 request, a type 1 request is dropped and gets no callback at all.
     */
    private int level;
    /**
     * One dialog shared by all requests; created on first display and set to null by closeHint.
     */
    private HintDialog bnHintDialog;
    /**
     * Entity of the latest accepted request; cpCallBack reads its callback and tag when a button
     * closes the dialog.
     */
    private ChildProtectHintEntity childProtectHintEntity;

    public static ChildProtectDialogManager getInstance() {
        if (childProtectDialogManager == null) {
            synchronized (ChildProtectDialogManager.class) {
                if (childProtectDialogManager == null) {
                    childProtectDialogManager = new ChildProtectDialogManager();
                }
            }
        }
        return childProtectDialogManager;
    }

    private void showLog(String e) {
        BnLog.d("ChildProtectDialogManager", e);
    }

    /**
     * A null entity or callback returns with only a log line. hintType 0 is treated as invalid: a
     * toast is shown and cancel is called at once with the entity's tag.
     */
    public void show(ChildProtectHintEntity chpe) {
        if (chpe == null || chpe.onChildProtectCallBack == null) {
            showLog("show dialog error, data is null");
            return;
        }
        if (chpe.hintType == 0) {
            showLog("show error , the htype is null");
            MyCommon.showText(YH_Common.getInstance().getContext(), "未成年人保护提示框错误");
            chpe.onChildProtectCallBack.cancel(chpe.tag);
            return;
        }
        if (chpe.hintType < level) {
            showLog("show error , the level less than new level");
            return;
        }
        // Level and entity are stored before display, even when the request only rewrites the text
        // of the open dialog.
        level = chpe.hintType;
        this.childProtectHintEntity = chpe;
        updateChildProtectView(this.childProtectHintEntity);
    }

    /**
     * level and showHintState are always set to the same accepted type and reset together, so once
     * show has filtered the request, the else-if condition holds whenever a dialog is already up.
     */
    private void updateChildProtectView(ChildProtectHintEntity chpe) {
        if (showHintState == 0) {//没有显示的弹窗
            showHintState = chpe.hintType;
            showChildProtectHint(false, chpe);
        } else if (chpe.hintType >= showHintState) {//已有弹窗，新弹窗级别不低于当前时覆盖内容
            showHintState = chpe.hintType;
            showChildProtectHint(true, chpe);
        }
    }

    /**
     * The fresh path falls back to the default sentence when contentHint is empty and leaves the
     * left label empty when cancelHint is empty. The cover path keeps the dialog already shown and
     * rewrites only its text and labels.
     */
    private void showChildProtectHint(boolean isCover, ChildProtectHintEntity chpe) {


        final String default_left_hint = "根据国家相关法规，未成年用户部分游戏功能将受到限制。";
        CharSequence contentHint = default_left_hint;

        String leftHint = default_left_hint;

        String rightHint = "";

        if (isCover) {//覆盖当前弹窗的内容，不重新显示

            if (bnHintDialog == null) {
                bnHintDialog = new HintDialog(chpe.context);
            } else {
                leftHint = "取消";
            }

            // Unlike the fresh path, cover has no default text; an empty contentHint returns
            // before the dialog is touched.
            contentHint = "";
            if (!TextUtils.isEmpty(chpe.contentHint)) {
                contentHint = chpe.contentHint;
            }

            if (!TextUtils.isEmpty(chpe.cancelHint)) {
                leftHint = chpe.cancelHint;
            }

            if (!TextUtils.isEmpty(chpe.sureHint)) {
                rightHint = chpe.sureHint;
            }

            if (TextUtils.isEmpty(contentHint)) {
                showLog("cover hint dialog show error, contentHint is null");
                return;
            }

            bnHintDialog.setData("", contentHint);

            // rightHint is passed first and leftHint second; with no sureHint an empty first label
            // is sent.
            if (!TextUtils.isEmpty(rightHint)) {
                bnHintDialog.setOnClick(rightHint, leftHint);
            } else {
                bnHintDialog.setOnClick("", leftHint);
            }

        } else {

            if (bnHintDialog == null) {
                bnHintDialog = new HintDialog(chpe.context);
            }
            if (!TextUtils.isEmpty(chpe.contentHint)) {
                contentHint = chpe.contentHint;
            }
            leftHint = "";
            if (!TextUtils.isEmpty(chpe.cancelHint)) {
                leftHint = chpe.cancelHint;
            }
            if (!TextUtils.isEmpty(chpe.sureHint)) {
                rightHint = chpe.sureHint;
            }

            bnHintDialog.setData("", contentHint);
            if (!TextUtils.isEmpty(rightHint)) {
                bnHintDialog.setOnClick(rightHint, leftHint);
            } else {
                bnHintDialog.setOnClick("", leftHint);
            }

            // The listener is set only on the fresh path. A covered dialog keeps the listener it
            // was first shown with.
            bnHintDialog.setOnClickListener(new HintDialog.OnClickListener() {
                @Override
                public void clickLeft() {
                    // Both buttons act the same: state is reset and the dialog is closed before
                    // cancel is reported. sure is never called here.
                    finishHint();
                    cpCallBack();
                }

                @Override
                public void clickRight() {
                    finishHint();
                    cpCallBack();
                }
            });
            bnHintDialog.showDialog();
        }
    }

    /**
     * 关闭弹窗
     */
    private void finishHint() {
        // Clearing level lets the next request of any nonzero type pass show.
        level = 0;
        showHintState = 0;
        closeHint();
    }

    /**
     * The tag comes from the stored entity, so it is the latest accepted request's tag, not
     * necessarily the one the dialog was first shown with.
     */
    private void cpCallBack() {
        if (childProtectHintEntity != null) {
            childProtectHintEntity.onChildProtectCallBack.cancel(childProtectHintEntity.tag);
        }
        childProtectHintEntity = null;
    }

    /**
     * 仅仅是关弹窗
     */
    private void closeHint() {
        bnHintDialog.dismiss();
        if (bnHintDialog != null) {
            bnHintDialog = null;
        }
    }

    /**
     * Callback carried by each entity; this class calls only cancel.
     */
    public interface OnChildProtectCallBack {
        void cancel(String tag);

        void sure(String tag);
    }
}
