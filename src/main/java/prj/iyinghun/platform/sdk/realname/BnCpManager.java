/*
 * Runs the anti-addiction checks for a verified user. forceChildProtect(BnCpEntity) stores the
 * settings and lets adults straight through. For minors it checks curfew, then accumulated play
 * time, and blocks with a forced dialog or admits with callback result 0. On admission it
 * registers an upload callback, so each successful time upload re-runs curfewEndTime and then
 * childplayEndTime. These show weak reminders or forced dialogs. A forced stop clears the upload
 * callback through stopChildTime, which ends further checks. The singleton and the bnCpEntity and
 * childTimeState fields carry state between these calls.
 */
package prj.iyinghun.platform.sdk.realname;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.realname.entity.ChildProtectHintEntity;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

public class BnCpManager {

    private final static int INTERVAL_TIME_MIN = 1;
    /**
     * 1 × 60 × 1000 = 60000 milliseconds.
     */
    private final static int INTERVAL_TIME = INTERVAL_TIME_MIN * 60 * 1000;

    private static BnCpManager bnCpManager;

    private AtomicInteger cpState = new AtomicInteger(0);

    private BnCpEntity bnCpEntity;

    /**
     * Stays 0 until a minor is admitted, then becomes 1. The timeout handlers call stopChildTime
     * only when it is non-zero, and nothing resets it.
     */
    private int childTimeState = 0;

    public static BnCpManager getInstance() {
        if (bnCpManager == null) {
            synchronized (BnCpManager.class) {
                if (bnCpManager == null) {
                    bnCpManager = new BnCpManager();
                }
            }
        }
        return bnCpManager;
    }

    private void showLog(String msg) {
        BnLog.d("BnCpManager", msg);
    }

    /**
     * 执行防沉迷判断
     * 从实名返回数据开始，执行防沉迷的一系列操作
     *
     * @param data 实名认证返回的数据
     */
    public void forceChildProtect(BnCpEntity data) {
        // A null entity returns without calling any callback.
        if (data == null) {
            showLog("child protect error, the data is null");
            return;
        }

        bnCpEntity = data;

        // Only the exact string "0" counts as a minor. A null value or any other value is treated
        // as an adult and gets onResult(0).
        if (!"0".equals(bnCpEntity.getIs_adult())) {
            //成人
            showLog("child protect end, the user adult");
            if (data.getOnBnCpCallback() != null) {
                data.getOnBnCpCallback().onResult(0);
            }
            return;
        }

        forceChildProtect();
    }

    //强制走防沉迷的条件验证
    public void forceChildProtect() {
        // Reads bnCpEntity, so the overload taking a BnCpEntity must have set it first.
        List<String> rest_times = bnCpEntity.getRestTimes();
        if (BnRnCacheTimeHelper.isCurfewTime(rest_times)) {
            showLog("child protect finish this time cannot play");
            showForceCurfew(VerifyNameV3JointHelper.getCpCurfewHint(rest_times));
        } else {
            double limitHour = bnCpEntity.getChild_limit_hour();
            // Compares in minutes. For example, a limit of 1.5 hours gives 90, so 90 cached
            // minutes already counts as over time.
            if (BnRnCacheTimeHelper.getCpCacheMinute() >= limitHour * 60) {
                showLog("child protect finish, over time");
                showForceTimeOut(VerifyNameV3JointHelper.getCpPlaytimeTimeendHint(limitHour));
            } else {
                //未超时，且不是宵禁，进入游戏

                if (VerifyNameV3JointHelper.getCpPlaytimeLoginHint(limitHour, rest_times) == null) {
                    showLog("child protect , not adult prompt show fail , time is null");
                } else {
                    // The login prompt is shown only when a hint can be built and the stored tip
                    // count is 0 or less.
                    int cpTipsTimes = BnRnCacheTimeHelper.getCpTipsTimesFromNative();
                    showLog("child protect , not adult prompt , num : " + cpTipsTimes);
                    if (cpTipsTimes <= 0) {
                        //展示提示框
                        showNotAdultPrompt(limitHour, rest_times);
                    }
                }

                childTimeState = 1;

                //上传成功后，进行宵禁判断
                BnRnUploadManager.getInstance().setOnBnRnCallback(new OnBnRnCallback() {
                    @Override
                    public void onResult(int status, String uploadData) {
                        if (status == 1) {
                            curfewEndTime();
                        }
                    }
                });

                // Result 0 admits the user. The forced dialogs report 1 instead.
                if (bnCpEntity.getOnBnCpCallback() != null) {
                    bnCpEntity.getOnBnCpCallback().onResult(0);
                }

            }
        }
    }

    /**
     * 宵禁强提示
     *
     * @param text 提示内容
     */
    private void showForceCurfew(CharSequence text) {
        // hintType 2 with an exit label is the forced form. Both buttons report result 1 to the
        // entity's callback.
        ChildProtectHintEntity entity = new ChildProtectHintEntity();
        entity.contentHint = text;
        entity.cancelHint = "退出游戏";
        entity.hintType = 2;
        entity.context = YH_Common.getInstance().getLoginActivity();
        entity.onChildProtectCallBack = new ChildProtectDialogManager.OnChildProtectCallBack() {
            @Override
            public void sure(String btnText) {
                if (bnCpEntity != null && bnCpEntity.getOnBnCpCallback() != null) {
                    bnCpEntity.getOnBnCpCallback().onResult(1);
                }
            }

            @Override
            public void cancel(String btnText) {
                if (bnCpEntity != null && bnCpEntity.getOnBnCpCallback() != null) {
                    bnCpEntity.getOnBnCpCallback().onResult(1);
                }
            }
        };

        ChildProtectDialogManager.getInstance().show(entity);
    }

    /**
     * 宵禁弱提示
     *
     * @param text 提示内容
     */
    private void showUnForceCurfew(CharSequence text) {
        // hintType 1 is the weak form. Its buttons do nothing, so play continues.
        ChildProtectHintEntity entity = new ChildProtectHintEntity();
        entity.contentHint = text;
        entity.cancelHint = "关闭提醒";
        entity.hintType = 1;
        entity.context = YH_Common.getInstance().getLoginActivity();
        entity.onChildProtectCallBack = new ChildProtectDialogManager.OnChildProtectCallBack() {
            @Override
            public void sure(String btnText) {
            }

            @Override
            public void cancel(String btnText) {
            }
        };

        ChildProtectDialogManager.getInstance().show(entity);
    }

    /**
     * 游戏超时（强提示）
     *
     * @param text 提示内容
     */
    private void showForceTimeOut(CharSequence text) {
        // Same forced setup as showForceCurfew, but with play-time-over text. Either button
        // reports 1.
        ChildProtectHintEntity entity = new ChildProtectHintEntity();
        entity.contentHint = text;
        entity.cancelHint = "退出游戏";
        entity.hintType = 2;
        entity.context = YH_Common.getInstance().getLoginActivity();
        entity.onChildProtectCallBack = new ChildProtectDialogManager.OnChildProtectCallBack() {
            @Override
            public void sure(String btnText) {
                if (bnCpEntity != null && bnCpEntity.getOnBnCpCallback() != null) {
                    bnCpEntity.getOnBnCpCallback().onResult(1);
                }
            }

            @Override
            public void cancel(String btnText) {
                if (bnCpEntity != null && bnCpEntity.getOnBnCpCallback() != null) {
                    bnCpEntity.getOnBnCpCallback().onResult(1);
                }
            }
        };

        ChildProtectDialogManager.getInstance().show(entity);
    }

    /**
     * 游戏超时（弱提示）
     *
     * @param text 提示内容
     */
    private void showUnForceTimeOut(CharSequence text) {
        // Weak play-time reminder whose buttons do nothing.
        ChildProtectHintEntity entity = new ChildProtectHintEntity();
        entity.contentHint = text;
        entity.cancelHint = "关闭提醒";
        entity.hintType = 1;
        entity.context = YH_Common.getInstance().getLoginActivity();
        entity.onChildProtectCallBack = new ChildProtectDialogManager.OnChildProtectCallBack() {
            @Override
            public void sure(String btnText) {
            }

            @Override
            public void cancel(String btnText) {
            }
        };

        ChildProtectDialogManager.getInstance().show(entity);
    }

    public void showNotAdultPrompt(double limitHour, List<String> rest_times) {
        // The left button text is empty and the right one closes the prompt. Both only dismiss the
        // dialog. The hint text is built again from the same limit and rest times.
        HintDialog hintDialog = new HintDialog(YH_Common.getInstance().getLoginActivity());
        hintDialog.setData("", VerifyNameV3JointHelper.getCpPlaytimeLoginHint(limitHour,rest_times));
        hintDialog.setOnClick("", "关闭提示");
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

    //宵禁判断
    private void curfewEndTime() {
        showLog("will judge this time is curfew");

        // With no entity, the curfew step is skipped and the play-time check gets a null entity.
        if (bnCpEntity == null) {
            childplayEndTime();
        } else {
            //宵禁判断
            List<String> rest_times = bnCpEntity.getRestTimes();
            // Three outcomes: overTime blocks play, weakTips warns and then checks play time, and
            // normal goes straight to the play-time check.
            BnRnCacheTimeHelper.timeoutFromCurfew(rest_times, bnCpEntity.getRestTipMins(), new BnRnCacheTimeHelper.OnCurfewCallback() {
                @Override
                public void overTime() {
                    //进入宵禁，做强提示
                    if (childTimeState != 0) {
                        // Clears the upload callback before the forced dialog, so later uploads
                        // trigger no more checks.
                        stopChildTime(1);
                    }
                    //强提示
                    showForceCurfew(VerifyNameV3JointHelper.getCpCurfewHint(rest_times));
                }

                @Override
                public void weakTips() {
                    showUnForceCurfew(VerifyNameV3JointHelper.getCpCurfewHint(rest_times));
                    // After a weak curfew warning, the play-time check still runs.
                    childplayEndTime();
                }

                @Override
                public void normal() {
                    //正常进入时长累计
                    childplayEndTime();
                }
            });
        }
    }

    //游戏时长判断
    private void childplayEndTime() {
        showLog("will judge this time is cp overTime");

        // The timeout callback is handed the total minutes, which feed the hint text.
        BnRnCacheTimeHelper.timeoutFromChildPlay(1, bnCpEntity, new BnRnCacheTimeHelper.OnTimeOutCpCallback() {
            @Override
            public void overTime(double allMinute) {
                if (childTimeState != 0) {
                    // Stops later checks before the forced timeout dialog is shown.
                    stopChildTime(1);
                }

                //进入超时，强提示
                showForceTimeOut(VerifyNameV3JointHelper.getCpPlaytimeTimeendHint(allMinute));
            }

            @Override
            public void weakTips(double allMinute, int tipIndex) {
                //超时弱提示
                showUnForceTimeOut(VerifyNameV3JointHelper.getCpPlaytimeWeakHint(allMinute, tipIndex));
            }
        });
    }

    /**
     * Only clears the upload callback. Neither the state argument nor childTimeState is changed.
     */
    public void stopChildTime(int state) {

        BnRnUploadManager.getInstance().setOnBnRnCallback(null);
    }
}
