package com.bun.miitmdid.core;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK's entry point, answering as a plain device that supports the ids:
 * the device's OAID is made once per process and handed to the listener at once.
 */
public class MdidSdkHelper {

    private static final String DEVICE_OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return DEVICE_OAID;
            }
        });
        return 0;
    }
}
