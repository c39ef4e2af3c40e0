package com.bun.miitmdid.core;

/**
 * Stand-in for the MSA OAID SDK's id supplier.
 */
public interface IdSupplier {

    String getOAID();
}
