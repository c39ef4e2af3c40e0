/*
 * Splash ad callbacks: load, failure with a message, show per channel, click, close.
 */
package com.zeus.sdk.ad.base;

public interface ISplashAdListener {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShow(AdChannel adChannel);

    void onAdClick();

    void onAdClose();
}
