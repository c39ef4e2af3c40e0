package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID SDK's library entry. The real one loads the SDK's native library;
 * on this plain device there is nothing to load.
 */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
