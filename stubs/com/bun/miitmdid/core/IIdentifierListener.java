package com.bun.miitmdid.core;

/**
 * Stand-in for the MSA OAID SDK's listener: told whether the device supports the ids, and given
 * their supplier.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
