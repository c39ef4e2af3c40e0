package com.zeus.sdk.ad.plugin;

import com.alibaba.fastjson.JSON;
import com.zeus.core.internal.net.HttpManager;

public class ChannelAdAnalytics {

    /**
     * Sends the event as JSON to the upload server.
     */
    public static void analytics(AdAnalyticsInfo info) {
        HttpManager.uploadInfo(JSON.toJSONString(info));
    }
}
