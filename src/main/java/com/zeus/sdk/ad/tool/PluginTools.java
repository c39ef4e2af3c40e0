package com.zeus.sdk.ad.tool;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.ZeusSDK;
import com.zeus.core.internal.app.AppConfig;
import com.zeus.sdk.ad.base.AdChannel;

import java.util.Map;

public class PluginTools {

    public static Application getApplication() {
        return (Application) ZeusSDK.getInstance().getContext();
    }

    /**
     * The channel's ad params from the config, or null when it has none.
     */
    public static Map<String, String> getAdParams(AdChannel adChannel) {
        return AppConfig.getAdParams(adChannel.name());
    }

    public static Map<String, String> getDefaultAdParams(AdChannel adChannel) {
        return AppConfig.getDefaultAdParams(adChannel.name());
    }

    /**
     * Runs the task on the main looper.
     */
    public static void post(Runnable runnable) {
        post(runnable, 0L);
    }

    public static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Whether the reward video tells the player to watch it to the end.
     */
    public static boolean adGuideSwitch() {
        return AppConfig.getSwitchState("ad_guide");
    }
}
