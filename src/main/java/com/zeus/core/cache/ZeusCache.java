package com.zeus.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.ZeusSDK;

/**
 * Key-value cache over SharedPreferences of the current application context.
 */
public class ZeusCache {

    /** The total the player has paid, in yuan. */
    public static final String KEY_PAY_AMOUNT = "zeus_pay_amount";
    private static final ZeusCache instance = new ZeusCache();

    private ZeusCache() {
    }

    public static ZeusCache getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_cache", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public void saveString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
