// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the ids the SDK hands to its listener.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
