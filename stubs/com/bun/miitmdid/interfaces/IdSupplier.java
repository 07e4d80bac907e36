// Stand-in for the MSA OAID SDK 1.2.x id holder com.bun.miitmdid.interfaces.IdSupplier.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
