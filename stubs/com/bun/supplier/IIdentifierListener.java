/*
 * Stand-in for MSA's OAID SDK (not served by any registry here): the listener for the device ids.
 */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
