package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: what an interstitial reports.
 */
public interface ATInterstitialListener {

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError adError);

    void onInterstitialAdShow(ATAdInfo atAdInfo);

    void onInterstitialAdClose(ATAdInfo atAdInfo);
}
