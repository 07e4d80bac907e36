// Stand-in for the MSA OAID SDK 1.2.x listener com.bun.miitmdid.interfaces.IIdentifierListener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
