/*
 * Game-side receiver of ad events, fed by ChannelCallbackHelper with format, event and eventType.
 */
package com.zeus.sdk.ad.base;

public interface IAdCallbackListener {

    void onAdCallback(AdType adType, AdCallbackType adCallbackType, String eventType);
}
