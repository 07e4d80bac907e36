/*
 * Singleton that decides from init config whether the V3 real-name flow runs. On verifyStart it
 * hands the account's verify_v3 data to a new VerifyNameV3Manager and turns that manager's onSure
 * and onCancel callbacks into the listener's finish or exitGame. setData must run before
 * verifyStart, because version stays 0 until then and verifyStart does nothing for any version but
 * 3. A listener must also be set first, or verifyStart returns without calling anything.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.entity.InitData;

public class VerifyNameNewHelper {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VerifyNameNewHelper verifyNameNewHelper;
    private int version;
    private String open;

    private VerifyNameV3Manager verifyNameV3Manager;
    private VerifyNameHelper.OnVerifyNameHelperListener onVerifyNameHelperListener;

    public static VerifyNameNewHelper getInstance() {
        if (verifyNameNewHelper == null) {
            synchronized (VerifyNameNewHelper.class) {
                if (verifyNameNewHelper == null) {
                    verifyNameNewHelper = new VerifyNameNewHelper();
                }
            }
        }
        return verifyNameNewHelper;
    }

    private void showLog(String content) {
        BnLog.d("VerifyNameNewHelper", content);
    }

    public void setData() {
        // Only a non-empty flag other than "0" switches to version 3; an empty or "0" flag leaves
        // version and open at whatever earlier calls set.
        if (!TextUtils.isEmpty(InitData.getInitData().getContent().getIs_verify_v3().getOpen())
                && !"0".equals(InitData.getInitData().getContent().getIs_verify_v3().getOpen())) {
            version = 3;
            open = InitData.getInitData().getContent().getIs_verify_v3().getOpen();
        }
    }


    public int getVersion() {
        return version;
    }


    public void setOnVerifyNameHelperListener(VerifyNameHelper.OnVerifyNameHelperListener listener) {
        this.onVerifyNameHelperListener = listener;
    }

    public void verifyStart() {
        if (null == onVerifyNameHelperListener) {
            return;
        }

        // Without verify_v3 in the account info the flow is skipped and the game carries on
        // through finish.
        if (InfoData.getInfoData().getContent().getVerify_v3() == null) {
            onVerifyNameHelperListener.finish();
            return;
        }

        showLog("use verifyname version is " + version);
        if (version == 3) {
            if ("1".equals(open) || "2".equals(open)) {
                // is_visitor must be exactly "1"; null, "0" or anything else counts as a regular
                // user.
                boolean visitor = "1".equals(InfoData.getInfoData().getContent().getVerify_v3().getIs_visitor());
                VerifyNameV3Manager verifyNameV3Manager = new VerifyNameV3Manager();
                verifyNameV3Manager.setOnRnCallBack(new VerifyNameV3Manager.OnRnCallBack() {
                    @Override
                    public void onSure() {
                        showLog("rn sure");
                        onVerifyNameHelperListener.finish();
                    }

                    @Override
                    public void onCancel(int cancelTo) {
                        showLog("rn cancel");
                        // cancelTo 1 exits the game; 0 or any other value finishes and returns to
                        // the game.
                        if (cancelTo == 1) {
                            onVerifyNameHelperListener.exitGame();
                        } else {
                            onVerifyNameHelperListener.finish();
                        }
                    }
                });

                verifyNameV3Manager.startRealName(InfoData.getInfoData().getContent().getVerify_v3(), open, visitor);
            } else {
                showLog("is_verify_v3 is null, cann`t verifyname");
                onVerifyNameHelperListener.finish();
            }
        }
    }



}
