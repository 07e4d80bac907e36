/*
 * Role, task and purchase reports from Unity. Each passes role details as a string, with the task
 * name or the order details as a second string.
 */
package prj.iyinghun.unity.sdk.iapi;

/**
 * Unity 上报角色、任务、道具信息的接口
 */
public interface BnUploadAction {
    void onUploadCreateRole(String roleInfo);

    void onLoginRoleInfo(String roleInfo);

    void onUpdateRoleInfo(String roleInfo);

    void onReportTaskEvent(String roleInfo, String taskName);

    void onBuyItem(String roleInfo, String orderInfo);
}
