package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here. A native ad request answers on the
 * main looper (an empty placement id fails); the loaded ad stays until the next request.
 */
public class ATNative {

    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNativeAdLoadFail(AdError.NO_PLACEMENT);
                } else {
                    nativeAd = new NativeAd();
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
