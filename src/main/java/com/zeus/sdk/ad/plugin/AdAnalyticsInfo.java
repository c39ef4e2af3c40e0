/*
 * Plain data with public fields; ChannelAdAnalytics serializes it with fastjson, so these field
 * names become JSON keys, such as adType and callbackType, that the upload test matches.
 */
package com.zeus.sdk.ad.plugin;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;

/**
 * One ad event, as sent to analytics.
 */
public class AdAnalyticsInfo {

    public AdChannel adChannel;
    public AdCallbackType callbackType;
    public AdType adType;
    public String eventType;
    public boolean isReward;
    public String posId;
    public String detail;
    public String extraAdPlat;
    public String extraAdPosId;
    public String extraAdSourceId;
}
