// Stand-in for the MSA OAID SDK 1.2.x com.bun.miitmdid.pojo.IdSupplierImpl: an unsupported, empty supplier.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    public boolean isSupported() { return false; }

    public String getOAID() { return ""; }

    public String getVAID() { return ""; }

    public String getAAID() { return ""; }
}
