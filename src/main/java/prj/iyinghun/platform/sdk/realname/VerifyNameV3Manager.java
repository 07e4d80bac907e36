/*
 * Runs the V3 real-name step and then, where it applies, the minor protection step, reporting one
 * outcome to the OnRnCallBack. That callback must be set through setOnRnCallBack before
 * startRealName, or nothing is started or reported. startRealName picks a path from the verify_v3
 * data and the open mode. Status "1" or an unknown mode cancels back to the game, an already
 * verified user goes straight to childProtect, mode "1" starts a forced dialog (visitor or not),
 * and mode "2" starts a non-forced one. Each init*Entity method wraps the data with a callback
 * that maps the dialog's result code to onSure, onCancel or childProtect.
 */
package prj.iyinghun.platform.sdk.realname;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InfoData;

public class VerifyNameV3Manager {

    private OnRnCallBack onRnCallBack;

    private void showLog(String content) {
        BnLog.d("VerifyNameV3Manager", content);
    }

    public void startRealName(InfoData.Content.VerifyV3 datafromrsp, String versionOpen, boolean isVisitor) {
        if (null == onRnCallBack) {
            return;
        }
        // Null data or status "1" (real name in progress) both cancel back to the game with
        // onCancel(0).
        if (datafromrsp == null) {
            showLog("rn error, the data is null");
            onRnCallBack.onCancel(0);
        } else if ("1".equals(datafromrsp.getStatus())) {
            showLog("the user is realname in progress, real_status=" + datafromrsp.getStatus());
            onRnCallBack.onCancel(0);
        } else if (BnRnManager.getInstance().isRn()) {
            showLog("the user is realnamed");
            childProtect(true);
        } else {
            if ("1".equals(versionOpen)) {
                if (!isVisitor) {
                    showLog("start rn unvisitor");
                    BnRnManager.getInstance().forceAndUnVisitor(initRnEntity(datafromrsp));
                } else {
                    showLog("start rn visitor");
                    BnRnManager.getInstance().forceAndVisitor(initRnVisitorEntity(datafromrsp));
                }
            } else if ("2".equals(versionOpen)) {
                showLog("start rn force");
                BnRnManager.getInstance().unForce(initRnUnForceEntity(datafromrsp));
            } else {
                showLog("start rn other");
                onRnCallBack.onCancel(0);
            }
        }
    }

    /**
     * Non-forced dialog: result 1 reports onSure directly, skipping childProtect; any other code
     * returns to the game with onCancel(0).
     */
    private BnRnEntity initRnUnForceEntity(InfoData.Content.VerifyV3 datafromrsp) {
        BnRnEntity bnRnEntity = new BnRnEntity();
        bnRnEntity.setDataFromRsp(datafromrsp);
        bnRnEntity.setOnBnRnCallback(new OnBnRnCallback() {
            @Override
            public void onResult(int result, String errorMessage) {
                if (result == 1) {
                    if (onRnCallBack != null) {
                        onRnCallBack.onSure();
                    }
                } else {
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(0);
                    }
                }

            }
        });
        return bnRnEntity;
    }

    private BnRnVisitorEntity initRnVisitorEntity(InfoData.Content.VerifyV3 datafromrsp) {
        BnRnVisitorEntity bnRnEntity = new BnRnVisitorEntity();
        bnRnEntity.setDataFromRsp(datafromrsp);
        bnRnEntity.setOnBnRnCallback(new OnBnRnCallback() {
            @Override
            public void onResult(int result, String errorMessage) {
                // Visitor dialog codes: 0 exits the game, 1 and 4 go on to childProtect, and 3 or
                // any other code returns to the game.
                if (result == 3) {
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(0);
                    }
                } else if (result == 0) {
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(1);
                    }
                } else if (result == 1) {
                    childProtect(true); // 需要回调
                } else if (result == 4) {
                    // With false, a result 0 from child protection reports no callback at all.
                    childProtect(false);
                } else {
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(0);
                    }
                }
            }
        });
        return bnRnEntity;
    }

    private BnRnEntity initRnEntity(InfoData.Content.VerifyV3 datafromrsp) {
        BnRnEntity bnRnEntity = new BnRnEntity();
        bnRnEntity.setDataFromRsp(datafromrsp);
        bnRnEntity.setOnBnRnCallback(new OnBnRnCallback() {
            @Override
            public void onResult(int result, String errorMessage) {
                // Non-visitor forced dialog: 0 exits the game, 1 goes on to childProtect, and
                // anything else returns to the game.
                if (result == 0) {
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(1);
                    }
                } else if (result == 1) {
                    childProtect(true);
                } else {
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(0);
                    }
                }
            }
        });
        return bnRnEntity;
    }

    /**
     * @param finish whether onSure is called once child protection finishes
     */
    public void childProtect(boolean finish) {
        showLog("will start cp");
        // Reads verify_v3 again from the shared InfoData rather than using the data given to
        // startRealName.
        InfoData.Content.VerifyV3 dataFromReq = InfoData.getInfoData().getContent().getVerify_v3();
        // Each early exit below reports onSure, so play continues without the protection step.
        if (dataFromReq == null) {
            if (onRnCallBack != null) {
                showLog("cp error request info data is null");
                onRnCallBack.onSure();
            }
            return;
        }

        if (!VerifyNameManager.getInstance().is_sdk_child_limit()){
            showLog("not bn channel and do not use sdk_child_limit, not proceed childProtect");
            if (onRnCallBack != null) {
                onRnCallBack.onSure();
            }
            return;
        }

        if ("1".equals(dataFromReq.getStatus())) {
            showLog("the user is realname in progress, real_status=" + dataFromReq.getStatus() + ", ");
            if (onRnCallBack != null) {
                onRnCallBack.onSure();
            }
            return;
        }

        BnCpEntity bnCpEntity = new BnCpEntity();
        bnCpEntity.setDataAfterRn(dataFromReq);
        bnCpEntity.setOnBnCpCallback(new OnBnCpCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    showLog("cp result finish");
                    // Result 0 reports onSure only when finish is true; any other result exits
                    // through onCancel(1).
                    if (onRnCallBack != null && finish) {
                        onRnCallBack.onSure();
                    }
                } else {
                    showLog("cp ");
                    showLog("cp result exit");
                    if (onRnCallBack != null) {
                        onRnCallBack.onCancel(1);
                    }
                }
            }
        });
        BnCpManager.getInstance().forceChildProtect(bnCpEntity);
    }

    public void setOnRnCallBack(OnRnCallBack listener) {
        this.onRnCallBack = listener;
    }

    public interface OnRnCallBack {
        void onSure();

        /**
         * onCancel
         *
         * @param cancelTo 0 返回游戏 1 退出游戏
         */
        void onCancel(int cancelTo);
    }


}
