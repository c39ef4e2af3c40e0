package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATPlaceholderView;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here. A banner loads on the main looper (an
 * empty placement id fails) and then shows a placeholder inside this view.
 */
public class ATBannerView extends FrameLayout {

    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onBannerFailed(AdError.NO_PLACEMENT);
                    return;
                }
                listener.onBannerLoaded();
                addView(new ATPlaceholderView(getContext(), "Banner ad", 0xFF2E7D32));
                listener.onBannerShow(new ATAdInfo(null));
            }
        });
    }
}
