// Stand-in for the MSA OAID SDK 1.0.13 id holder com.bun.supplier.IdSupplier.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
