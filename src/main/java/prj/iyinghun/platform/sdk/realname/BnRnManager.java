/*
 * Runs the real-name dialogs for the force, visitor, unforced and pre-payment cases, all through
 * showRn with a different dialog type, strength and set of result codes. showRn maps the dialog's
 * cancel, success and error events to the entity's OnBnRnCallback. Visitor timing installs a
 * callback on BnRnUploadManager that runs after each online-time upload, and stopTime removes it
 * by setting null. That upload callback is the only shared state; the singleton holds none of its
 * own.
 */
package prj.iyinghun.platform.sdk.realname;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.SdkStatusManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

/**
 * 实名认证 v3：强制/非强制实名、游客计时与支付前实名。
 * 结果通过 entity.getOnBnRnCallback().onResult(code, msg) 返回：
 * 0 退出游戏，1 实名成功，3 取消（返回游戏），4 游戏中途实名成功（流程已结束，不再确认）
 */
public class BnRnManager {

    private static BnRnManager bnRnManager;

    /**
     * Created on the first call under a class lock; later calls return the same instance.
     */
    public static BnRnManager getInstance() {
        if (bnRnManager == null) {
            synchronized (BnRnManager.class) {
                if (bnRnManager == null) {
                    bnRnManager = new BnRnManager();
                }
            }
        }
        return bnRnManager;
    }

    public interface OnRequestInfoCallBack {
        void onResult();
    }

    private void showLog(String msg) {
        BnLog.d("BnRnManager", msg);
    }

    /**
     * 是否已实名（SDK 实名或渠道实名）
     */
    public boolean isRn() {
        UserInfo info = UserInfo.getInstance();
        // Any one of three is enough: SDK name and ID card both non-empty, channel name and ID
        // card both non-empty, or the channel isRealName flag.
        return (!TextUtils.isEmpty(info.getReal_name()) && !TextUtils.isEmpty(info.getIdCard()))
                || (!TextUtils.isEmpty(info.getChannelRealNameInfo().getReal_name()) && !TextUtils.isEmpty(info.getChannelRealNameInfo().getIdCard()))
                || info.getChannelRealNameInfo().isRealName();
    }

    /**
     * 强制实名，非游客：关闭即退出游戏
     */
    public void forceAndUnVisitor(BnRnEntity entity) {
        showLog("force and unVisitor");
        // Dialog type 2 with strength 2 and cancel code 0: closing reports 0 (exit game), and
        // success reports 1.
        showRn(YH_Common.getInstance().getLoginActivity(), entity, VerifyNameV3JointHelper.getforceVisitorHint(), 2, 2, 1, 0, false);
    }

    /**
     * 强制实名，游客：有时长限制且今日已超时则强制实名；否则提示后可进入游戏，并按时长计时
     */
    public void forceAndVisitor(BnRnVisitorEntity entity) {
        double limitHour = entity.getLimit_hour();
        // Limiting applies only when the switch is "1", the hour limit is positive and
        // visitor_not_limit_day is 0 or less. Example: "1", 2 hours and 0 days give limit true
        // with a 120-minute cap.
        boolean limit = "1".equals(entity.getNot_verify_limit_witch()) && limitHour > 0 && entity.getVisitor_not_limit_day() <= 0;
        showLog("force and visitor, limit: " + limit + ", hour: " + limitHour);
        // At or past the cap today, for example 120 of 120 minutes, the forcing dialog is shown.
        // Otherwise the small dialog allows cancel with code 3, which starts visitor timing only
        // when limit is true.
        if (limit && BnRnUploadManager.getInstance().getOnlineTime() >= limitHour * 60) {
            showRn(YH_Common.getInstance().getLoginActivity(), entity, VerifyNameV3JointHelper.getVisitorTimeendHint(limitHour), 2, 2, 1, 0, false);
        } else {
            showRn(YH_Common.getInstance().getLoginActivity(), entity, VerifyNameV3JointHelper.getVisitorStartHint(limitHour, limit), 1, 1, 1, 3, limit);
        }
    }

    /**
     * 非强制实名：可取消
     */
    public void unForce(BnRnEntity entity) {
        showLog("unForce");
        showRn(YH_Common.getInstance().getLoginActivity(), entity, VerifyNameV3JointHelper.getUnforceHint(), 1, 1, 1, 3, false);
    }

    /**
     * 支付前实名：实名成功返回 1，取消返回 3
     */
    public void payLimit(Context context, BnRnEntity entity) {
        showLog("pay limit");
        // Real-name dialog with strength 1, so closing returns 3 instead of exiting. It uses the
        // caller's context, not the login Activity.
        showRn(context, entity, VerifyNameV3JointHelper.getPayLimit(), 2, 1, 1, 3, false);
    }

    /**
     * @param showType  1 小提示框，2 实名框（见 BnRnDialogManager.show）
     * @param strength  2 时关闭按钮为“退出游戏”
     * @param startTime 取消后开始游客计时
     */
    private void showRn(Context context, final BnRnEntity entity, CharSequence hint, int showType, int strength,
                        final int sureCode, final int cancelCode, final boolean startTime) {
        BnRnTipsEntity tips = new BnRnTipsEntity();
        tips.context = context;
        tips.contentHint = hint.toString();
        // Only showType 1 sets button texts. For other types they stay null and the dialog
        // manager's defaults apply; hint must be non-null for the toString above.
        if (showType == 1) {
            tips.cancelHint = strength == 2 ? "退出游戏" : "下次再说";
            tips.sureHint = "实名认证";
        }
        BnRnDialogManager dialogManager = new BnRnDialogManager(context);
        dialogManager.setOnRealNameListener(new BnRnDialogManager.OnRealNameListener() {
            @Override
            public void onCancel() {
                // Visitor timing is installed before the result is reported, so it is already
                // running when the caller resumes the game.
                if (startTime) {
                    startVisitorTime(entity);
                }
                result(entity, cancelCode, "取消实名认证");
            }

            @Override
            public void onRealName() {
                // Success clears any running visitor timer before sureCode is reported.
                stopTime(1);
                result(entity, sureCode, "实名认证成功");
            }

            @Override
            public void onError() {
                // An error reports the same code as cancel, such as 0 in the forcing cases, but
                // never starts visitor timing.
                result(entity, cancelCode, "实名认证失败");
            }
        });
        dialogManager.show(tips, showType, strength);
    }

    private void result(BnRnEntity entity, int code, String msg) {
        // Without an entity or a callback, the outcome is dropped.
        if (entity != null && entity.getOnBnRnCallback() != null) {
            entity.getOnBnRnCallback().onResult(code, msg);
        }
    }

    /**
     * 游客计时：每次在线时长上报成功后判断，到达提醒分钟弱提示，超时后强制实名
     */
    private void startVisitorTime(final BnRnEntity entity) {
        // Replaces any callback set earlier, so only one visitor timer runs at a time.
        BnRnUploadManager.getInstance().setOnBnRnCallback(new OnBnRnCallback() {
            @Override
            public void onResult(int status, String uploadData) {
                // Only successful uploads (status 1) trigger a check, so checks follow the upload
                // cadence.
                if (status != 1) {
                    return;
                }
                // Skips forceAndVisitor's limit conditions, since this path is reached only when
                // they held.
                double limitHour = entity.getLimit_hour();
                int played = BnRnUploadManager.getInstance().getOnlineTime();
                // Over the cap, the timer stops first so the dialog shows once. Success then
                // reports 4 (verified mid-game), and closing reports 0.
                if (played >= limitHour * 60) {
                    showLog("visitor over time");
                    stopTime(1);
                    showRn(YH_Common.getInstance().getLoginActivity(), entity, VerifyNameV3JointHelper.getVisitorTimeendHint(limitHour), 2, 2, 4, 0, false);
                } else if (BnRnCacheTimeHelper.isTipMinute(entity.getTipmins(), limitHour * 60 - played, 1)) {
                    final HintDialog hintDialog = new HintDialog(YH_Common.getInstance().getLoginActivity());
                    hintDialog.setData("", VerifyNameV3JointHelper.getVisitorTimeWillHint(limitHour, played));
                    hintDialog.setOnClick("", "关闭提醒");
                    // Both buttons only dismiss the reminder; timing carries on unchanged.
                    hintDialog.setOnClickListener(new HintDialog.OnClickListener() {
                        @Override
                        public void clickLeft() {
                            hintDialog.dismiss();
                        }

                        @Override
                        public void clickRight() {
                            hintDialog.dismiss();
                        }
                    });
                    hintDialog.showDialog();
                }
            }
        });
    }

    /**
     * 刷新用户实名信息（/user/info/v2）
     */
    public void updateInfo() {
        updateInfo(null);
    }

    public void updateInfo(final OnRequestInfoCallBack callBack) {
        // The given callback runs whatever code the request ends with, and the returned data is
        // not read.
        SdkStatusManager.getInstance().requestRealNameInfo(YH_Common.getInstance().getLoginActivity(), true, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (callBack != null) {
                    callBack.onResult();
                }
            }
        }, null);
    }

    /**
     * 停止游客计时，参数不读取
     */
    public void stopTime(int state) {
        BnRnUploadManager.getInstance().setOnBnRnCallback(null);
    }

    public void logout() {
        // Logging out removes the visitor timer, so it stops reacting to uploads after logout.
        stopTime(1);
    }
}
