/*
 * Routes logout and timer shutdown to the real-name code that matches the version from
 * VerifyNameNewHelper. For version 3 it stops the BnRnManager and BnCpManager timers with argument
 * 1, and logout also logs out BnRnManager. For version 2 it stops VerifyNameManager's timer. Any
 * other version does nothing.
 */
package prj.iyinghun.platform.sdk.realname;

import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * 实名认证不同版本的适配中心
 */
public class VerifyNameManagerAdapter {

    private static VerifyNameManagerAdapter verifyNameManagerAdapter;

    public static VerifyNameManagerAdapter getInstance() {
        if (verifyNameManagerAdapter == null) {
            synchronized (VerifyNameManagerAdapter.class) {
                if (verifyNameManagerAdapter == null) {
                    verifyNameManagerAdapter = new VerifyNameManagerAdapter();
                }
            }
        }
        return verifyNameManagerAdapter;
    }


    /**
     * 登出时需要做的操作
     */
    public void logout(){
        //停止掉实名计时
        closeTime();

        // The version is read again after closeTime; only version 3 has a separate logout step.
        int version = VerifyNameNewHelper.getInstance().getVersion();
        if(version == 3){
            BnRnManager.getInstance().logout();
        }

    }

    public void closeTime(){
        int version = VerifyNameNewHelper.getInstance().getVersion();
        BnLog.d("VerifyNameManagerAdapter","stop verify name time, the version is " + version);
        if(version == 3){
            BnRnManager.getInstance().stopTime(1);
            BnCpManager.getInstance().stopChildTime(1);
        }else if(version == 2){
            VerifyNameManager.getInstance().stopTime();
        }
    }
}
