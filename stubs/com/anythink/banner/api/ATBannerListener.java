package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: what a banner reports.
 */
public interface ATBannerListener {

    void onBannerLoaded();

    void onBannerFailed(AdError adError);

    void onBannerShow(ATAdInfo atAdInfo);
}
