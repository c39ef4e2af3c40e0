/*
 * Ad formats; tests read these names in logged events, such as VIDEO.
 */
package com.zeus.sdk.ad.base;

public enum AdType {
    NONE, BANNER, INTERSTITIAL, INTERSTITIAL_VIDEO, VIDEO, SPLASH, NATIVE
}
