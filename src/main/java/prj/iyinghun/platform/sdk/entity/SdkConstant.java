/*
 * Groups two sets of result codes under RealName; their values overlap, so compare codes only
 * within one set.
 */
package prj.iyinghun.platform.sdk.entity;

public class SdkConstant {
    public interface RealName {
        int CP_EXIT = 1;
        int CP_FINISH = 0;

        int RN_EXIT = 0;//实名认证退出
        int RN_SUCCESS = 1;//实名认证通过
        int RN_FINISH = 2;//实名认证完成
        int RN_CANCEL = 3;//实名认证取消
        int RN_VF_SUCCESS = 4;//实名认证成功通过
    }
}
