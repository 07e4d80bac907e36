/*
 * Result callback with code and message; VerifNameLimitHelper treats code 1 as success.
 */
package prj.iyinghun.platform.sdk.realname;

public interface OnBnRnCallback {

    void onResult(int type, String msg);
}
