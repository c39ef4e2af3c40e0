/*
 * Starts the MSA identifier SDK in two steps that must run in order. initJLibrary runs first, and
 * initMdidSdk does nothing unless that step succeeded. Both steps do nothing until
 * setEnabled(true) is called. initMdidSdk registers an MdidIdentifierListener. getOaid returns the
 * package-visible oaid field, which stays null until code in this package assigns it.
 */
package com.zeus.core.oaid;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.zeus.core.utils.LogUtils;

/**
 * OaidSdk初始化器
 */
public class OaidSdkInitializer {

    static final String TAG = OaidSdkInitializer.class.getName();
    private static boolean enabled;
    private static boolean jlibraryInited;
    static String oaid;

    public static void setEnabled(boolean open) {
        enabled = open;
    }

    public static void initJLibrary(Context context) {
        if (!enabled) {
            LogUtils.w(TAG, "[MAS SDK JLibrary.InitEntry failed] isOpen=false");
            return;
        }
        try {
            JLibrary.InitEntry(context);
            // Set only after InitEntry returns normally. Any exception or error leaves it false,
            // which blocks initMdidSdk.
            jlibraryInited = true;
            LogUtils.i(TAG, "[MAS SDK JLibrary.InitEntry finish] ");
        } catch (Exception e) {
            LogUtils.w(TAG, "[MAS SDK JLibrary.InitEntry exception] " + e.getMessage());
        } catch (Throwable e) {
            LogUtils.w(TAG, "[MAS SDK JLibrary.InitEntry error] " + e.getMessage());
        }
    }

    public static void initMdidSdk(Context context) {
        if (!enabled) {
            LogUtils.w(TAG, "[MdidSdk init failed] isOpen=false");
            return;
        }
        if (!jlibraryInited) {
            LogUtils.w(TAG, "[MdidSdk init failed] JLibrary init failed.");
            return;
        }
        try {
            int result = MdidSdkHelper.InitSdk(context, true, new MdidIdentifierListener());
            LogUtils.d(TAG, "[MdidSdk init result] " + result);
            // Each known result code only logs its message. No branch retries or changes state,
            // and other codes are only logged by the line above.
            if (result == 1008612) {
                LogUtils.w(TAG, "[MdidSdk init failed] device don't support.");
            } else if (result == 1008613) {
                LogUtils.w(TAG, "[MdidSdk init failed] load supplierconfig.json file error.");
            } else if (result == 1008611) {
                LogUtils.w(TAG, "[MdidSdk init failed] manufacturer don't support.");
            } else if (result == 1008614) {
                LogUtils.w(TAG, "[MdidSdk init] result delay.");
            } else if (result == 1008615) {
                LogUtils.w(TAG, "[MdidSdk init failed] call error.");
            }
        } catch (NoClassDefFoundError e) {
            LogUtils.w(TAG, "[MdidSdk init failed] Couldn't find msa sdk:" + e.getMessage());
        } catch (Exception e) {
            LogUtils.w(TAG, "[MdidSdk init exception] " + e.getMessage());
        } catch (Throwable e) {
            LogUtils.w(TAG, "[MdidSdk init error] " + e.getMessage());
        }
    }

    public static String getOaid() {
        return oaid;
    }

}
