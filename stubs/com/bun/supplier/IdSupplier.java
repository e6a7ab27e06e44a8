// Stand-in for the MSA device-identifier SDK (OAID), written for this project: the identifiers
// handed to the listener.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
