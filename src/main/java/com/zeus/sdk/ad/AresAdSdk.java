/*
 * Singleton that wraps TopOn placements for reward video, banner, interstitial and native ads,
 * with placement ids taken from the TOPON_AD channel params through PluginTools. onCreate must run
 * for each activity: it builds the reward video and drops references to the earlier activity's
 * ads, and onDestroy removes the views. Banner and native views on screen are remembered, so the
 * next show replaces them, closeAd removes them and dispatchTouchEvent reports taps on them as
 * clicks. Every event goes through onAdEvent or onAdError to ChannelCallbackHelper, and ready,
 * show and click also go to ChannelAdAnalytics. The paid-total helpers read the amount
 * ZeusPlatform.pay stores.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.internal.app.AppConfig;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.utils.TopOnAdUtils;

import java.util.Map;

/**
 * The game's ads, all from TopOn. Work on views runs on the main looper, since the game calls
 * from its own thread.
 */
public class AresAdSdk {

    private static final AresAdSdk instance = new AresAdSdk();
    /**
     * Stored for other classes, which read it through getAdCallbackListener; nothing in this class
     * calls it.
     */
    private IAdCallbackListener mAdCallbackListener;
    /**
     * Created by onCreate; hasRewardAd and showRewardAd dereference it, so onCreate must have run.
     */
    private TopOnVideoAd mVideoAd;
    /**
     * The last native request; onCreate resets it, and hasNativeAd replaces it whenever it holds
     * no loaded ad.
     */
    private ATNative mATNative;
    /**
     * The banner and native views currently added to the activity, kept so that a new show or
     * closeAd can remove them and dispatchTouchEvent can hit-test them.
     */
    private View mBannerView;
    private View mNativeView;

    private AresAdSdk() {
    }

    public static AresAdSdk getInstance() {
        return instance;
    }

    public Context getContext() {
        return ZeusSDK.getInstance().getContext();
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        mAdCallbackListener = listener;
    }

    public IAdCallbackListener getAdCallbackListener() {
        return mAdCallbackListener;
    }

    public boolean isIncludeAd() {
        return AppConfig.isIncludeAd();
    }

    /**
     * The amount that, once paid, removes the ads.
     */
    public float getNoAdAmount() {
        return AppConfig.getNoAdAmount();
    }

    public float getPayAmount() {
        // The cache holds the total as text written by ZeusPlatform.pay; absent or empty reads as
        // 0, and "18.0" reads as 18.0f.
        String payAmount = ZeusCache.getInstance().getString(ZeusCache.KEY_PAY_AMOUNT);
        return TextUtils.isEmpty(payAmount) ? 0f : Float.parseFloat(payAmount);
    }

    /**
     * Whether to offer the no-ads purchase: ads are in and not yet paid off.
     */
    public boolean showAdTip() {
        // With a no-ad amount of 30 and 18 paid this is true; after 12 more (30 in all) it is
        // false.
        return isIncludeAd() && getPayAmount() < getNoAdAmount();
    }

    /**
     * VIDEO when a reward video is ready; otherwise NONE, and a preload starts.
     */
    public AdType hasRewardAd(Activity activity, String tag) {
        return mVideoAd.hasVideoAd() ? AdType.VIDEO : AdType.NONE;
    }

    public void showRewardAd(Activity activity, String tag) {
        // Captured in a local, so the posted task uses this video ad even if onCreate replaces
        // mVideoAd before the task runs.
        final TopOnVideoAd videoAd = mVideoAd;
        videoAd.setParams(tag, true);
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                videoAd.loadAd();
            }
        });
    }

    /**
     * Places a banner at the gravity over the game, in place of any earlier one.
     */
    public void showBannerAd(final Activity activity, final int gravity, final String tag) {
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                // The earlier banner leaves the view tree before the new one is added, so this
                // class keeps at most one banner on screen.
                removeView(mBannerView);
                // posId is captured for the listener, so the events carry the placement used for
                // this load.
                final String posId = getPosId("bannerId");
                ATBannerView bannerView = new ATBannerView(activity);
                bannerView.setPlacementId(posId);
                // The tag is kept on the view, so dispatchTouchEvent can report clicks under it.
                bannerView.setTag(tag);
                bannerView.setBannerAdListener(new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        onAdEvent(AdCallbackType.READY_AD, AdType.BANNER, tag, posId, null);
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        onAdError(AdType.BANNER, tag, adError);
                    }

                    @Override
                    public void onBannerShow(ATAdInfo atAdInfo) {
                        onAdEvent(AdCallbackType.SHOW_AD, AdType.BANNER, tag, posId, atAdInfo);
                    }
                });
                // 50 dp in pixels: a density of 3.0 gives 150 px, and the width spans the parent.
                int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
                // addContentView puts the banner in the activity's content frame over the game,
                // and the FrameLayout gravity, such as Gravity.BOTTOM, places it.
                activity.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
                // Stored before loadAd, so a closeAd posted later removes the banner even while it
                // is still loading.
                mBannerView = bannerView;
                bannerView.loadAd();
            }
        });
    }

    public void showInterstitialAd(Activity activity, String tag) {
        showInterstitial(activity, tag, "interstitialId", AdType.INTERSTITIAL);
    }

    public void showInterstitialVideoAd(Activity activity, String tag) {
        showInterstitial(activity, tag, "interstitialVideoId", AdType.INTERSTITIAL_VIDEO);
    }

    /**
     * Loads an interstitial of the placement and shows it once loaded.
     */
    private void showInterstitial(final Activity activity, final String tag, String posKey, final AdType adType) {
        final String posId = getPosId(posKey);
        // A new ATInterstitial for each call, so every show loads afresh and nothing is kept in
        // fields.
        final ATInterstitial interstitial = new ATInterstitial(activity, posId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                onAdEvent(AdCallbackType.READY_AD, adType, tag, posId, null);
                // Shown from the load callback, so the game sees READY_AD, then SHOW_AD and
                // CLOSE_AD, all for the same load.
                interstitial.show(activity);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                onAdError(adType, tag, adError);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                onAdEvent(AdCallbackType.SHOW_AD, adType, tag, posId, atAdInfo);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                onAdEvent(AdCallbackType.CLOSE_AD, adType, tag, posId, atAdInfo);
            }
        });
        interstitial.load();
    }

    /**
     * True when a native ad is loaded; otherwise false, and a load starts.
     */
    public boolean hasNativeAd(Activity activity, final String tag) {
        // An ad already loaded is reused; otherwise the old ATNative is replaced, so a call made
        // while a request is pending starts another request.
        if (mATNative != null && mATNative.getNativeAd() != null) {
            return true;
        }
        final String posId = getPosId("nativeId");
        // Built with the application context from ZeusSDK.
        mATNative = new ATNative(getContext(), posId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                onAdEvent(AdCallbackType.READY_AD, AdType.NATIVE, tag, posId, null);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                onAdError(AdType.NATIVE, tag, adError);
            }
        });
        mATNative.makeAdRequest();
        // False even though a load has just started; readiness arrives later as READY_AD.
        return false;
    }

    /**
     * Places the loaded native ad in the rectangle, in place of any earlier one.
     */
    public void showNativeAd(final Activity activity, final String tag, final int x, final int y, final int width, final int height) {
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when no native ad is loaded, so a load started by hasNativeAd
                // has to have finished first.
                if (mATNative == null || mATNative.getNativeAd() == null) {
                    return;
                }
                removeView(mNativeView);
                ATNativeAdView adView = new ATNativeAdView(activity);
                // renderAdView fills the new view with the loaded ad's content.
                mATNative.getNativeAd().renderAdView(adView);
                adView.setTag(tag);
                // x, y, width and height are pixels in the content frame: x=0, y=100, width=600
                // and height=300 cover 0..600 across and 100..400 down.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = x;
                params.topMargin = y;
                activity.addContentView(adView, params);
                mNativeView = adView;
                // SHOW_AD is sent here on placement without ad info, so the network name reported
                // is empty.
                onAdEvent(AdCallbackType.SHOW_AD, AdType.NATIVE, tag, getPosId("nativeId"), null);
            }
        });
    }

    public void hideNativeAd() {
        closeAd(AdType.NATIVE);
    }

    /**
     * Removes the banner (BANNER), the native ad (NATIVE) or both (NONE).
     */
    public void closeAd(final AdType adType) {
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                // NONE means both and is what onDestroy passes; other types, such as VIDEO, match
                // neither branch and remove nothing.
                if (adType == AdType.BANNER || adType == AdType.NONE) {
                    removeView(mBannerView);
                    // Nulling the field as well as removing the view stops dispatchTouchEvent from
                    // testing it.
                    mBannerView = null;
                }
                if (adType == AdType.NATIVE || adType == AdType.NONE) {
                    removeView(mNativeView);
                    mNativeView = null;
                }
            }
        });
    }

    /**
     * The ads belong to the activity, so a new one starts them afresh.
     */
    public void onCreate(Activity activity) {
        // The reward video is built for this activity; mATNative and the views are only dropped,
        // not removed, since they belonged to the earlier activity.
        mVideoAd = new TopOnVideoAd(activity, getPosId("rewardVideoId"));
        mATNative = null;
        mBannerView = null;
        mNativeView = null;
    }

    /**
     * The ad views go, and the reward video is dropped.
     */
    public void onDestroy() {
        // closeAd only posts its work, so the views leave the tree after this returns, while the
        // video ad is destroyed at once.
        closeAd(AdType.NONE);
        if (mVideoAd != null) {
            mVideoAd.destroyAd();
        }
    }

    /**
     * A tap that ends on the banner or the native ad, where no later view lies over it, is a click on it.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up ends a tap, and down and move are ignored, so a drag that ends on an
        // ad counts too.
        if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        // The banner is tested first; if a native view added later covers the point, isTouched
        // rejects the banner and the native ad gets the click.
        if (isTouched(mBannerView, ev)) {
            onAdEvent(AdCallbackType.CLICK_AD, AdType.BANNER, (String) mBannerView.getTag(), getPosId("bannerId"), null);
        } else if (isTouched(mNativeView, ev)) {
            onAdEvent(AdCallbackType.CLICK_AD, AdType.NATIVE, (String) mNativeView.getTag(), getPosId("nativeId"), null);
        }
    }

    private static boolean isTouched(View view, MotionEvent ev) {
        if (view == null || view.getParent() == null) {
            return false;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // Walks the siblings added after the view, topmost first, since later children draw over
        // earlier ones: with 5 children and the view at index 2 it tests 4 and then 3, and a hit
        // on either means something covers the ad.
        for (int i = parent.getChildCount() - 1; i > parent.indexOfChild(view); i--) {
            if (isUnder(parent.getChildAt(i), ev)) {
                return false;
            }
        }
        return isUnder(view, ev);
    }

    private static boolean isUnder(View view, MotionEvent ev) {
        Rect rect = new Rect();
        // A view that is hidden or fully clipped has no visible rectangle and never counts.
        return view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    public boolean onBackPressed() {
        // Returns the lifecycle manager's answer, so the game's activity can skip its default Back
        // handling when it is true.
        return ActivityLifecycleManager.getInstance().onBackPressed();
    }

    private static void removeView(View view) {
        // A null view, or one already detached, is left alone, so closeAd can run again and again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static String getPosId(String key) {
        Map<String, String> adParams = PluginTools.getAdParams(AdChannel.TOPON_AD);
        // Null when the channel has no params, and then every placement id is null too.
        return adParams == null ? null : adParams.get(key);
    }

    /**
     * Hands the event on like the TopOn ad classes do; ready, show and click go to analytics too.
     */
    private void onAdEvent(AdCallbackType callbackType, AdType adType, String tag, String posId, ATAdInfo atAdInfo) {
        // Without ad info the network name is empty; otherwise it is mapped from the network firm
        // id.
        String networkName = atAdInfo == null ? "" : TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
        // Code 0 and a final false go with every event, and the message joins the ad type, the
        // callback type and the network name.
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, callbackType, 0, adType + " ad " + callbackType
                + ".\n networkName = " + networkName, adType, tag, false);
        // CLOSE_AD is not recorded in analytics.
        if (callbackType == AdCallbackType.READY_AD || callbackType == AdCallbackType.SHOW_AD || callbackType == AdCallbackType.CLICK_AD) {
            AdAnalyticsInfo analyticsInfo = new AdAnalyticsInfo();
            analyticsInfo.adChannel = AdChannel.TOPON_AD;
            analyticsInfo.callbackType = callbackType;
            analyticsInfo.adType = adType;
            // The game's tag is recorded as the event type, and the network name fills both detail
            // and extraAdPlat.
            analyticsInfo.eventType = tag;
            analyticsInfo.posId = posId;
            analyticsInfo.detail = networkName;
            analyticsInfo.extraAdPlat = networkName;
            analyticsInfo.extraAdPosId = atAdInfo == null ? "" : atAdInfo.getNetworkPlacementId();
            analyticsInfo.extraAdSourceId = atAdInfo == null ? "" : atAdInfo.getAdsourceId();
            ChannelAdAnalytics.analytics(analyticsInfo);
        }
    }

    private void onAdError(AdType adType, String tag, AdError adError) {
        // Errors carry no placement id and skip analytics; the message includes the text returned
        // by adError.printStackTrace().
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 0,
                adType + " ad error,errorMsg=" + adError.printStackTrace(), adType, tag, false);
    }
}
