/*
 * Static entry points for the SDK core. Initialization, key lookup and data encryption are native
 * methods. The remaining calls delegate to AppConfig, InitState and HttpManager without logic of
 * their own.
 */
package com.zeus.core;

import android.content.Context;

import com.zeus.core.internal.app.AppConfig;
import com.zeus.core.internal.init.InitState;
import com.zeus.core.internal.net.HttpManager;

public final class ZeusCore {

    public static native boolean init(Context context);

    public static boolean isNeedPackage() {
        return AppConfig.isNeedPackage();
    }

    public static String getGameName() {
        return AppConfig.getGameName();
    }

    public static boolean isOfflineGame() {
        // Uses the Context held by the ZeusSDK singleton instead of taking one as a parameter.
        return AppConfig.isOfflineGame(ZeusSDK.getInstance().getContext());
    }

    public static boolean isInit() {
        return InitState.isInit();
    }

    public static boolean isZeusInit() {
        return InitState.isZeusInit();
    }

    public static void setInit() {
        InitState.setInit();
    }

    public static native void safety(int type);

    /**
     * Both native methods are static synchronized, so they share the class lock and never run at
     * the same time.
     */
    public static synchronized native String getSecretKey(int type);

    public static synchronized native String encryptionData(String data, int key, boolean request);

    /**
     * 上传信息
     */
    public static void uploadInfo(String info) {
        HttpManager.uploadInfo(info);
    }
}
