/*
 * Coordinates the real-name verification prompts: a small hint dialog (or a float window) and a
 * full verification dialog, tracked by one display state and a numeric strength. Callers pass each
 * request to show with a display type (1 for the hint, 2 for the full dialog) and a strength. What
 * an open prompt does with a new request depends on which prompt is open and on how its strength
 * compares. Prompts close through finishHint or through the full dialog's result callback, and
 * outcomes reach the registered OnRealNameListener. rnSuccessFromOther closes everything when
 * verification succeeded somewhere else.
 */
package prj.iyinghun.platform.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.view.FloatWindowSmallView;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;
import prj.iyinghun.platform.sdk.ui.RealNameDialog;

public class BnRnDialogManager {
    /**
     * Display states kept in nowShowState: nothing shown, hint shown, full dialog shown.
     */
    public static final int ST_DEFAULT = 0;
    public static final int ST_RNHINT = 1;
    public static final int ST_RN = 2;
    Context context;

    private int nowShowState = ST_DEFAULT;//当前弹框状态
    BnRnTipsEntity mBnRnTipsEntity;
    /**
     * Compared with each incoming strength and reset to 0 on cancel, on a full-dialog result and
     * on outside success; a strength of 2 gives the full dialog its exit-game close label.
     */
    int nowStrength = 0;//当前状态数值（状态强弱）
    private FloatWindowSmallView floatWindowSmallView;

    OnRealNameListener onRealNameListener;
    private HintDialog bnHintDialog;
    private RealNameDialog realNameDialog;

    public BnRnDialogManager(Context context) {
        this.context = context;
    }

    /**
     * True while either the hint or the full dialog holds the state, whatever the screen actually
     * shows.
     */
    public boolean isShow(){
        return nowShowState != ST_DEFAULT;
    }

    public void show(BnRnTipsEntity mBnRnTipsEntity, int showTypeInt, int nStrength) {
        // The open full dialog is not touched; the request's entity and strength are only stored,
        // e.g. current 1 and request 2 is stored, while request 0 is ignored. Equal strength also
        // replaces.
        if (nowShowState == ST_RN) {// 当前是实名框的时候
            if (nStrength >= nowStrength) {// 弹出操作强度强于当前显示操作强度，就替换
                nowStrength = nStrength;
                this.mBnRnTipsEntity = mBnRnTipsEntity;
            }
        } else if (nowShowState == ST_RNHINT) {// 当前是实名小提示框
            // Type 1 rewrites the open hint's text in place instead of reopening it.
            if (showTypeInt == 1) {
                if (nStrength >= nowStrength) {// 弹出操作强度强于当前显示操作强度，就更新
                    updateRnHintView(mBnRnTipsEntity);
                    nowStrength = nStrength;
                    this.mBnRnTipsEntity = mBnRnTipsEntity;
                }
            } else if (showTypeInt == 2) {// 替换显示
                // Swapping to the full dialog happens whatever the strength; replaceRnView keeps
                // the larger value.
                replaceRnView(mBnRnTipsEntity, nStrength);
            }
        } else {
            // Nothing is open, so the request's strength is taken as it is.
            this.nowStrength = nStrength;
            if (showTypeInt == 1) {
                showRnHintView(mBnRnTipsEntity);
            } else if (showTypeInt == 2) {
                showRnView(mBnRnTipsEntity, nStrength);
            }
        }
    }


    /**
     * 关闭小实名提示框，弹出实名框
     */
    private void replaceRnView(BnRnTipsEntity mBnRnTipsEntity, int nStrength) {
        // finishHint resets the state to default first, so showRnView can set ST_RN.
        finishHint();
        // Keeps the larger value: with current 2 and request 1, the full dialog opens with 2 and
        // so shows the exit-game label.
        nowStrength = nStrength >= nowStrength ? nStrength : nowStrength;
        showRnView(mBnRnTipsEntity, nowStrength);
    }

    private void showRnHintView(BnRnTipsEntity mBnRnTipsEntity) {
        if (bnHintDialog == null) {
            bnHintDialog = new HintDialog(context);
        }
        // Default notice shown when the entity supplies no content text.
        String contentHint = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
        String cancelHint = "";
        String sureHint = "";
        if (!TextUtils.isEmpty(mBnRnTipsEntity.contentHint)) {
            contentHint = mBnRnTipsEntity.contentHint;
        }
        if (!TextUtils.isEmpty(mBnRnTipsEntity.cancelHint)) {
            cancelHint = mBnRnTipsEntity.cancelHint;
        }
        if (!TextUtils.isEmpty(mBnRnTipsEntity.sureHint)) {
            sureHint = mBnRnTipsEntity.sureHint;
        }

        bnHintDialog.setData("", contentHint);
        // With a confirm text the hint gets cancel and confirm texts; without one, the first slot
        // is empty and the cancel text takes the second.
        if (!TextUtils.isEmpty(sureHint)) {
            bnHintDialog.setOnClick(cancelHint, sureHint);
        } else {
            bnHintDialog.setOnClick("", cancelHint);
        }
        bnHintDialog.setOnClickListener(new HintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                // Left button closes the hint, clears the strength and reports onCancel.
                finishHint();
                nowStrength = 0;
                if (onRealNameListener != null) onRealNameListener.onCancel();
            }

            @Override
            public void clickRight() {
                // Outside the SDK's own flow, verification goes through YH_Common.showRealName
                // when the context is an Activity. State codes 1 and 2 count as success: info is
                // refreshed and the hint closes, while any other code only shows a failure toast
                // and leaves the hint open.
                if (!VerifyNameManager.getInstance().is_sdk_real_name()) {
                    BnLog.d("BnRnDialogManager", "not bn channel and do not use sdk_real_name, not proceed realname");
                    try {
                        if (context instanceof Activity) {
                            YH_Common.getInstance().showRealName((Activity) context, new ICallback() {
                                @Override
                                public void onFinished(int stateCode, JSONObject data) {
                                    if (stateCode == 1 || stateCode == 2) {
                                        MyCommon.showText(YH_Common.getInstance().getActivity(), "实名认证成功");
                                        BnRnManager.getInstance().updateInfo();
                                        finishHint();
                                    } else {
                                        MyCommon.showText(YH_Common.getInstance().getActivity(), "实名认证失败");
                                    }
                                }
                            });
                            return;
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                    // Reached when the context is not an Activity or the call threw.
                    MyCommon.showText(YH_Common.getInstance().getActivity(), "请在悬浮窗内进行实名认证操作");
                    return;
                }
                // In the SDK flow the hint closes and the full dialog opens with the stored entity
                // and current strength.
                finishHint();
                showRnView(BnRnDialogManager.this.mBnRnTipsEntity, nowStrength);
            }
        });
        // Set before showing, so show requests arriving later see the hint as open.
        nowShowState = ST_RNHINT;
        this.mBnRnTipsEntity = mBnRnTipsEntity;

        // A float window, when present, is shown instead of the hint dialog.
        if (floatWindowSmallView != null) {
            floatWindowSmallView.show();
        } else {
            bnHintDialog.showDialog();
        }

    }

    /**
     * With no hint dialog yet, one is built from the entity's context and given text, but it is
     * neither shown nor given click handling. An existing dialog just gets the new text. The
     * default cancel text differs between the two branches.
     */
    private void updateRnHintView(BnRnTipsEntity mBnRnTipsEntity) {
        if (bnHintDialog == null) {
            bnHintDialog = new HintDialog(mBnRnTipsEntity.context);
            String cancelHint = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
            if (!TextUtils.isEmpty(mBnRnTipsEntity.cancelHint)) {
                cancelHint = mBnRnTipsEntity.cancelHint;
            }
            String contentHint = "";
            if (!TextUtils.isEmpty(mBnRnTipsEntity.contentHint)) {
                contentHint = mBnRnTipsEntity.contentHint;
            }
            String sureHint = "";
            if (!TextUtils.isEmpty(mBnRnTipsEntity.sureHint)) {
                sureHint = mBnRnTipsEntity.sureHint;
            }

            bnHintDialog.setData("", contentHint);
            if (!TextUtils.isEmpty(sureHint)) {
                bnHintDialog.setOnClick(cancelHint, sureHint);
            } else {
                bnHintDialog.setOnClick("", cancelHint);
            }
        } else {
            String cancelHint = "取消";
            String contentHint = "";
            String sureHint = "";

            if (!TextUtils.isEmpty(mBnRnTipsEntity.cancelHint)) {
                cancelHint = mBnRnTipsEntity.cancelHint;
            }
            if (!TextUtils.isEmpty(mBnRnTipsEntity.contentHint)) {
                contentHint = mBnRnTipsEntity.contentHint;
            }
            if (!TextUtils.isEmpty(mBnRnTipsEntity.sureHint)) {
                sureHint = mBnRnTipsEntity.sureHint;
            }

            bnHintDialog.setData("", contentHint);
            if (!TextUtils.isEmpty(sureHint)) {
                bnHintDialog.setOnClick(cancelHint, sureHint);
            } else {
                bnHintDialog.setOnClick("", cancelHint);
            }
        }
    }


    /**
     * 关闭小实名提示框
     */
    final void finishHint() {
        // State is reset first, then both views are dismissed and dropped so the next show builds
        // fresh ones.
        nowShowState = ST_DEFAULT;
        if (bnHintDialog != null) bnHintDialog.dismiss();
        if (floatWindowSmallView != null) floatWindowSmallView.hide();
        floatWindowSmallView = null;
        bnHintDialog = null;
    }

    /**
     * 打开实名弹窗
     */
    final void showRnView(BnRnTipsEntity mBnRnTipsEntity, int nStrength) {
        // Created lazily from the entity's context; its own callback is empty, and outcomes come
        // through the result callback set below.
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog(mBnRnTipsEntity.context, new ICallback(){
                @Override
                public void onFinished(int stateCode, JSONObject data) {
                }
            });
        }
        // While the dialog is already showing, a call changes nothing, neither text nor state.
        if (!realNameDialog.isShowing()) {
            // Strength 2 gives the exit-game label and any other value the later label; the
            // entity's cancelVn overrides both.
            String cancelVn = nStrength == 2 ? "退出游戏" : "下次再说";
            String contentHint = "";
            if (!TextUtils.isEmpty(mBnRnTipsEntity.contentHint)) {
                contentHint = mBnRnTipsEntity.contentHint;
            }

            if (!TextUtils.isEmpty(mBnRnTipsEntity.cancelVn)) {
                cancelVn = mBnRnTipsEntity.cancelVn;
            }
            realNameDialog.setCloseText(cancelVn);
            // An empty content keeps the dialog's own prompt text.
            if (!TextUtils.isEmpty(contentHint)) {
                realNameDialog.setPromptText(contentHint);
            }
            realNameDialog.setResultCallback(new RealNameDialog.ResultCallback() {
                @Override
                public void onResult(int result) {
                    // Listeners hear the result only if the state was not already reset, for
                    // example by finishHint.
                    if (nowShowState != ST_DEFAULT) {
                        if (result == 1) {
                            if (onRealNameListener != null) onRealNameListener.onRealName();
                        } else {
                            if (onRealNameListener != null) onRealNameListener.onCancel();
                        }
                    }
                    // Every result resets the state, the strength and the entity and drops the
                    // dialog, so the next showRnView creates a new one.
                    nowShowState = ST_DEFAULT;
                    nowStrength = 0;
                    BnRnDialogManager.this.mBnRnTipsEntity = null;
                    realNameDialog = null;
                }
            });

            // The dialog is shown, and the state set, only for an Activity context; otherwise it
            // is created and configured but never shown.
            if (mBnRnTipsEntity.context instanceof Activity) {
                nowShowState = ST_RN;
                this.mBnRnTipsEntity = mBnRnTipsEntity;
                realNameDialog.showDialog();
            }
        }
    }

    /**
     * Holds one listener at a time; null is allowed because every call site checks for it.
     */
    public void setOnRealNameListener(OnRealNameListener onRealNameListener) {
        this.onRealNameListener = onRealNameListener;
    }

    /**
     * 实名成功的回调，关闭弹框
     */
    public void rnSuccessFromOther() {
        BnLog.d("BnRnDialogManager","其它地方实名认证成功，通知弹框管理器关闭弹框");
        // An open full dialog closes as verified, so its listener hears the outcome.
        if (realNameDialog != null) realNameDialog.dismissWithResult(1);
        // The hint is closed and the state reset, and the strength and entity are cleared even
        // when nothing was open.
        finishHint();
        nowStrength = 0;
        mBnRnTipsEntity = null;
    }

    /**
     * onRealName follows a full-dialog result of 1; onCancel follows the hint's left button or any
     * other full-dialog result.
     */
    public interface OnRealNameListener {
        void onCancel();

        void onRealName();

        void onError();
    }
}
