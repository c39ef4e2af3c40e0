package com.anythink.nativead.api;

import com.anythink.core.api.ATPlaceholderView;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a loaded native ad, rendered as a
 * placeholder.
 */
public class NativeAd {

    public void renderAdView(ATNativeAdView view) {
        view.removeAllViews();
        view.addView(new ATPlaceholderView(view.getContext(), "Native ad", 0xFFEF6C00));
    }
}
