/*
 * Keeps one shared instance; each ad event is first written to the debug log with channel, code,
 * message and reward flag, then passed to the listener held by AresAdSdk, which gets only format,
 * callback type and eventType.
 */
package com.zeus.sdk.ad.plugin;

import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

/**
 * Logs each ad event of a channel and hands it to the game's listener set on AresAdSdk.
 */
public class ChannelCallbackHelper {

    private static final String TAG = ChannelCallbackHelper.class.getName();
    private static final ChannelCallbackHelper instance = new ChannelCallbackHelper();

    private ChannelCallbackHelper() {
    }

    public static ChannelCallbackHelper getInstance() {
        return instance;
    }

    public void onAdCallback(AdChannel adChannel, AdCallbackType callbackType, int code, String msg,
                             AdType adType, String eventType, boolean isReward) {
        // Tests match on this line, for example "ERROR_AD,code=1302", so changing its format
        // breaks them.
        LogUtils.d(TAG, "[" + adChannel + "] " + adType + " " + callbackType + ",code=" + code + ",msg=" + msg
                + ",eventType=" + eventType + ",isReward=" + isReward);
        // Read on every call, so a listener set later applies; with none set, the event is only
        // logged.
        IAdCallbackListener listener = AresAdSdk.getInstance().getAdCallbackListener();
        if (listener != null) {
            listener.onAdCallback(adType, callbackType, eventType);
        }
    }
}
