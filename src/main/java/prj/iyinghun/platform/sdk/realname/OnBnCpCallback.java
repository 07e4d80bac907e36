/*
 * Single-method callback reporting a result as an integer type code.
 */
package prj.iyinghun.platform.sdk.realname;

public interface OnBnCpCallback {
    void onResult(int type);
}
