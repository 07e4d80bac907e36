/*
 * Plain year, month and day holder with no behavior of its own.
 */
package prj.iyinghun.platform.sdk.realname.entity;

/**
 * 本地保存的计时日期，month 为 1 到 12
 */
public class VerifyNameTimeEntity {

    public int year;
    public int month;
    public int day;
}
