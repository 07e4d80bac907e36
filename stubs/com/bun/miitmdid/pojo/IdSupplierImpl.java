// Stand-in for the MSA OAID SDK 1.2.x com.bun.miitmdid.pojo.IdSupplierImpl. Made with no arguments it is
// an unsupported, empty supplier; MdidSdkHelper fills one with the device's ids.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private boolean supported;
    private String oaid = "", vaid = "", aaid = "";

    public IdSupplierImpl() {
    }

    public IdSupplierImpl(boolean supported, String oaid, String vaid, String aaid) {
        this.supported = supported;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    public boolean isSupported() { return supported; }

    public String getOAID() { return oaid; }

    public String getVAID() { return vaid; }

    public String getAAID() { return aaid; }
}
