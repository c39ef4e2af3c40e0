/*
 * Ad channels; PluginTools looks up each channel's config by its constant name.
 */
package com.zeus.sdk.ad.base;

public enum AdChannel {
    TOPON_AD
}
