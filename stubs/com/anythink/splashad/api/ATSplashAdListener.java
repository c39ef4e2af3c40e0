package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: what a splash ad reports.
 */
public interface ATSplashAdListener {

    void onAdLoaded();

    void onNoAdError(AdError adError);

    void onAdShow(ATAdInfo atAdInfo);

    void onAdClick(ATAdInfo atAdInfo);

    void onAdDismiss(ATAdInfo atAdInfo);

    void onAdTick(long millisUntilFinished);
}
