// Stand-in for the MSA OAID SDK 1.0.13 listener com.bun.supplier.IIdentifierListener.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
