/*
 * In this stub a tap on the shown ad closes it without calling onRewardedVideoAdPlayClicked, and
 * no path calls onRewardedVideoAdPlayFailed, whereas the TopOn SDK reports a click on the ad and a
 * failed playback through those two callbacks.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATPlaceholderView;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here. A load answers on the main looper (an
 * empty placement id fails); a shown video is a full-screen placeholder that plays for
 * {@link #PLAY_MILLIS} and then reports its end, the reward and its close. A tap on it closes it
 * early, without a reward.
 */
public class ATRewardVideoAd {

    public static final long PLAY_MILLIS = 3000L;

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ATAdInfo adInfo = new ATAdInfo(null);
    private ATRewardVideoListener listener;
    private boolean loading;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (TextUtils.isEmpty(placementId)) {
                    listener.onRewardedVideoAdFailed(AdError.NO_PLACEMENT);
                } else {
                    ready = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }

    public void show(Activity activity) {
        ready = false;
        final ATPlaceholderView view = new ATPlaceholderView(activity, "Rewarded video ad", 0xFF00695C);
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                view.remove();
                listener.onRewardedVideoAdClosed(adInfo);
            }
        };
        final Runnable playEnd = new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayEnd(adInfo);
                listener.onReward(adInfo);
                close.run();
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(playEnd);
                close.run();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onRewardedVideoAdPlayStart(adInfo);
        handler.postDelayed(playEnd, PLAY_MILLIS);
    }
}
