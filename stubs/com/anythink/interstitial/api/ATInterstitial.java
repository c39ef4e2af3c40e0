package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATPlaceholderView;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here. An interstitial (image or video, by its
 * placement) loads on the main looper (an empty placement id fails); shown, it is a full-screen
 * placeholder that closes on a tap.
 */
public class ATInterstitial {

    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onInterstitialAdLoadFail(AdError.NO_PLACEMENT);
                } else {
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        final ATAdInfo adInfo = new ATAdInfo(null);
        final ATPlaceholderView view = new ATPlaceholderView(activity, "Interstitial ad " + placementId, 0xFFC62828);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.remove();
                listener.onInterstitialAdClose(adInfo);
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onInterstitialAdShow(adInfo);
    }
}
