/*
 * Listener for a real-name dialog; each event passes the BnRnEntity involved.
 */
package prj.iyinghun.platform.sdk.realname;

/**
 * 实名认证弹窗监听
 */
public interface OnBnRnDialogCallback  {

    void onRealName(BnRnEntity rne);

    void onCancel(BnRnEntity rne);

    void onError(BnRnEntity rne);
}
