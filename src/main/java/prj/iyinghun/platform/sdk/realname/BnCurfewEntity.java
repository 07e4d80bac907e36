/*
 * Two public curfew fields in minutes, both starting at -1.
 */
package prj.iyinghun.platform.sdk.realname;

public class BnCurfewEntity {

    public int curfewStartMin = -1;

    public int curfewEndMin = -1;
}
