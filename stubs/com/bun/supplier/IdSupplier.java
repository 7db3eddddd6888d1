/*
 * Stand-in for MSA's OAID SDK (not served by any registry here): the device ids.
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
