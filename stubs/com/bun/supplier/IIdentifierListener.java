// Stand-in for the MSA device-identifier SDK (OAID), written for this project: the single-method
// listener that receives the identifiers.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
