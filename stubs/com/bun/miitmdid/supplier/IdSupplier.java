// Stand-in for the MSA OAID SDK 1.0.10 id holder com.bun.miitmdid.supplier.IdSupplier.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
