/*
 * Parses zeus_config.json from assets into one cached JSONObject on first access and answers every
 * setting from that object. The no-argument getters reach the assets through ZeusSDK's context, so
 * they need ZeusPlatform.init first; isOfflineGame takes a context and can run earlier. When the
 * file can't be opened or read (any IOException), an empty object is cached, so booleans read
 * false, floats 0 and strings null. The cached object is never reset, so changes to the file show
 * only in a new process.
 */
package com.zeus.core.internal.app;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The game's settings, read once from assets/zeus_config.json.
 */
public final class AppConfig {

    private static final String TAG = AppConfig.class.getName();
    private static JSONObject config;

    /**
     * synchronized so that two first callers don't both parse; after the first call config is
     * non-null and the lock guards only a read.
     */
    private static synchronized JSONObject get(Context context) {
        if (config == null) {
            // try-with-resources closes the asset stream on both the success and the failure path.
            try (InputStream in = context.getAssets().open("zeus_config.json")) {
                config = JSON.parseObject(in, JSONObject.class);
            } catch (IOException e) {
                LogUtils.e(TAG, "[read zeus_config.json failed] " + e.getMessage());
                // Caching an empty object means a failed read is logged once and not retried.
                config = new JSONObject();
            }
        }
        return config;
    }

    private static JSONObject get() {
        return get(ZeusSDK.getInstance().getContext());
    }

    public static boolean isNeedPackage() {
        return get().getBooleanValue("needPackage");
    }

    public static String getGameName() {
        return get().getString("gameName");
    }

    public static boolean isOfflineGame(Context context) {
        return get(context).getBooleanValue("offlineGame");
    }

    public static String getChannelName() {
        return get().getString("channelName");
    }

    public static String getCustomParam() {
        return get().getString("customParam");
    }

    public static String getPrivacyPolicyUrl() {
        return get().getString("privacyPolicyUrl");
    }

    public static String getUserProtocolUrl() {
        return get().getString("userProtocolUrl");
    }

    public static String getChildProtocolUrl() {
        return get().getString("childProtocolUrl");
    }

    public static String getMoreGamesUrl() {
        return get().getString("moreGamesUrl");
    }

    public static String getUploadUrl() {
        return get().getString("uploadUrl");
    }

    public static boolean isOaidEnabled() {
        return get().getBooleanValue("oaidEnabled");
    }

    /**
     * A switch the config lacks is off.
     */
    public static boolean getSwitchState(String key) {
        JSONObject switches = get().getJSONObject("switches");
        // A missing switches section gives false, and getBooleanValue also gives false for a key
        // absent from it.
        return switches != null && switches.getBooleanValue(key);
    }

    public static boolean isIncludeAd() {
        return get().getBooleanValue("includeAd");
    }

    public static float getNoAdAmount() {
        // 0 when absent, which makes showAdTip false for any paid amount of 0 or more.
        return get().getFloatValue("noAdAmount");
    }

    /**
     * The ad params of a channel, or null when the config has none.
     */
    public static Map<String, String> getAdParams(String channel) {
        return getChannelParams("adParams", channel);
    }

    public static Map<String, String> getDefaultAdParams(String channel) {
        return getChannelParams("defaultAdParams", channel);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, String> getChannelParams(String key, String channel) {
        JSONObject channels = get().getJSONObject(key);
        // Null when the section or the channel's entry is missing; otherwise the channel's
        // JSONObject itself is returned as the map.
        return channels == null ? null : (Map) channels.getJSONObject(channel);
    }
}
