package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATPlaceholderView;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here. A splash ad loads as soon as it is
 * made and answers on the main looper: an empty placement id fails; otherwise a placeholder fills
 * the container, counts down once a second and closes after five seconds or on a tap, which is a
 * click.
 */
public class ATSplashAd {

    private static final long SHOW_MILLIS = 5000L;

    public ATSplashAd(Activity activity, ViewGroup container, String placementId, ATSplashAdListener listener) {
        this(activity, container, placementId, null, listener);
    }

    public ATSplashAd(final Activity activity, final ViewGroup container, final String placementId,
                      ATMediationRequestInfo requestInfo, final ATSplashAdListener listener) {
        final ATAdInfo adInfo = new ATAdInfo(requestInfo);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNoAdError(AdError.NO_PLACEMENT);
                    return;
                }
                listener.onAdLoaded();
                final ATPlaceholderView view = new ATPlaceholderView(activity, "Splash ad", 0xFF6A1B9A);
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacksAndMessages(null);
                        view.remove();
                        listener.onAdDismiss(adInfo);
                    }
                };
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(adInfo);
                        dismiss.run();
                    }
                });
                container.addView(view);
                listener.onAdShow(adInfo);
                for (long left = SHOW_MILLIS - 1000; left > 0; left -= 1000) {
                    final long millisUntilFinished = left;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdTick(millisUntilFinished);
                        }
                    }, SHOW_MILLIS - left);
                }
                handler.postDelayed(dismiss, SHOW_MILLIS);
            }
        });
    }

    /** The stand-in keeps no default splash configuration, so there is nothing to check. */
    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> localConfig) {
    }
}
