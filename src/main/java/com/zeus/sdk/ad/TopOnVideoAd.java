/*
 * Wraps one TopOn rewarded-video placement for an activity. loadAd either shows an ad that is
 * ready or starts a load, and the single listener built on the first load reports each ad event
 * through ChannelCallbackHelper. Request, ready, show, finish and click events also go to
 * ChannelAdAnalytics. The mCache flag decides whether a finished load is shown at once (false) or
 * only kept (true). mShowing blocks a second show while one plays, and mOnReward lets each show
 * report at most one reward result. Callers set the event type and reward mode with setParams
 * before loading, because every callback reads them at the moment it fires.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;
import com.zeus.sdk.utils.TopOnAdUtils;

public class TopOnVideoAd {

    private static final String TAG = TopOnVideoAd.class.getName();
    private Activity mActivity;
    private String mPosId;
    private String mEventType;
    private boolean mIsReward;
    /**
     * True when the next finished load should only be kept; false when onRewardedVideoAdLoaded
     * should show it at once.
     */
    private boolean mCache = false;
    private ATRewardVideoAd mATRewardVideoAd;
    /**
     * Set once ON_REWARD or ON_REWARD_FAILED has been sent for the current show; cleared just
     * before each show.
     */
    private boolean mOnReward = false;
    /**
     * True from play start until close, play failure, a fresh load completing, destroyAd or the
     * 5-second timeout message.
     */
    private boolean mShowing = false;
    private Handler mHandler;
    private static final int SHOWING_TIMEOUT = 1;
    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    public TopOnVideoAd(Activity activity, String videoPosId) {
        init(activity, videoPosId);
        // The handler runs on the main looper, and its only job is to clear mShowing when the
        // timeout message arrives, so a show flag left set cannot block shows for good.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOWING_TIMEOUT) {
                    mShowing = false;
                }
            }
        };
    }

    private void init(Activity activity, String videoPosId) {
        mActivity = activity;
        mPosId = videoPosId;
    }

    /**
     * These values are read when each event fires rather than copied at load time, so changing
     * them between load and show changes what the show reports.
     */
    public void setParams(String eventType, boolean isGiveRewards) {
        this.mEventType = eventType;
        this.mIsReward = isGiveRewards;
    }

    /**
     * Checks readiness only; when nothing is ready it posts a preload with cache set, so the ad
     * that arrives is kept rather than shown.
     */
    public boolean hasVideoAd() {
        if (mATRewardVideoAd != null && mATRewardVideoAd.isAdReady()) {
            LogUtils.d(TAG, "[hasVideoAd] true");
            return true;
        }
        LogUtils.d(TAG, "[hasVideoAd] false");
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                loadAd(true);
            }
        });
        return false;
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * With cache false this is a show request: a ready ad plays at once, otherwise a load starts
     * and the listener shows the ad when it completes. With cache true it only loads, and does
     * nothing when an ad is already ready.
     */
    public void loadAd(boolean cache) {
        if (mATRewardVideoAd != null && mATRewardVideoAd.isAdReady()) {
            Log.d(TAG, "RewardVideoAd ready states = " + mATRewardVideoAd.isAdReady());
            if (!cache) {
                // While another ad plays, the request is dropped and a reset of mShowing is queued
                // 5000 ms later so a later call can show; each dropped call queues one more
                // message.
                if (mShowing) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(SHOWING_TIMEOUT, 5000);
                    }
                    LogUtils.e(TAG, "reward video is showing,can not show another ad now!");
                } else {
                    // Marking the cache and clearing the reward flag before show means the load
                    // started after close is kept, and this show can send one reward result.
                    mCache = true;
                    mOnReward = false;
                    mATRewardVideoAd.show(mActivity);
                }
            }
        } else {
            // The ad object and its listener are built once and reused for every later load until
            // destroyAd clears the reference.
            if (mATRewardVideoAd == null) {
                mATRewardVideoAd = new ATRewardVideoAd(mActivity, mPosId);
                mATRewardVideoAd.setAdListener(new ATRewardVideoListener() {

                    // 广告加载完毕
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        mShowing = false;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.READY_AD, 0, "video ad ready.", AdType.VIDEO, mEventType, mIsReward);
                        analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.VIDEO, null, false, mPosId);
                        // mCache false means a show was asked for while no ad was ready; calling
                        // loadAd() now finds the ad ready and shows it.
                        if (!mCache) {
                            loadAd();
                        }
                    }

                    // 广告加载失败
                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 1302, "video ad error,errorMsg=" + adError.printStackTrace(), AdType.VIDEO, mEventType, mIsReward);
                    }

                    // 广告开始播放
                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                        // Setting mShowing here makes loadAd drop show requests until close, play
                        // failure or the timeout message clears it.
                        mShowing = true;
                        String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
                        String networkPlacementId = atAdInfo.getNetworkPlacementId();
                        String adsourceId = atAdInfo.getAdsourceId();
                        LogUtils.d(TAG, "adsourceId=" + adsourceId);
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0, "video ad show.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);
                        analytics(AdChannel.TOPON_AD, networkName, networkPlacementId, adsourceId, AdCallbackType.SHOW_AD, AdType.VIDEO, mEventType, mIsReward, mPosId);
                        // The toast tells the player to watch the whole video for the reward, and
                        // appears only in reward mode with the guide switch on.
                        if (mIsReward && PluginTools.adGuideSwitch()) {
                            ToastUtils.showLong(AresAdSdk.getInstance().getContext(), REWARD_SCENE_PLAY_COMPLETE_TIPS);
                        }
                    }

                    // 广告播放结束
                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                        String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
                        String networkPlacementId = atAdInfo.getNetworkPlacementId();
                        String adsourceId = atAdInfo.getAdsourceId();
                        LogUtils.d(TAG, "adsourceId=" + adsourceId);
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.PLAY_FINISH, 0, "video ad finish.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);
                        analytics(AdChannel.TOPON_AD, networkName, networkPlacementId, adsourceId, AdCallbackType.PLAY_FINISH, AdType.VIDEO, mEventType, mIsReward, mPosId);
                    }

                    // 广告播放出错
                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                        mShowing = false;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 0, "video ad play error.code=" + adError.printStackTrace(), AdType.VIDEO, mEventType, mIsReward);
                    }

                    // 广告关闭
                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                        mShowing = false;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLOSE_AD, 0, "video ad close.\n networkName = " + TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId()) + ",networkPlacementId=" + atAdInfo.getNetworkPlacementId(), AdType.VIDEO, mEventType, mIsReward);
                        // The reward-failed result waits 500 ms, so an onReward arriving shortly
                        // after close can still claim mOnReward first; whichever runs first sets
                        // the flag and the other sends nothing.
                        PluginTools.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsReward && !mOnReward) {
                                    mOnReward = true;
                                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ON_REWARD_FAILED, 0, "on video ad reward failed.", AdType.VIDEO, mEventType, mIsReward);
                                }
                            }
                        }, 500L);
                        // Preloads the next ad with cache set, so it is kept for a later show
                        // instead of playing right away.
                        loadAd(true);
                    }

                    // 广告点击
                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                        String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
                        String networkPlacementId = atAdInfo.getNetworkPlacementId();
                        String adsourceId = atAdInfo.getAdsourceId();
                        LogUtils.d(TAG, "adsourceId=" + adsourceId);
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLICK_AD, 0, "video ad click.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId, AdType.VIDEO, mEventType, mIsReward);
                        analytics(AdChannel.TOPON_AD, networkName, networkPlacementId, adsourceId, AdCallbackType.CLICK_AD, AdType.VIDEO, mEventType, mIsReward, mPosId);
                    }
                    // 游戏获得奖励
                    @Override
                    public void onReward(ATAdInfo atAdInfo) {
                        // Sends nothing when reward mode is off, and nothing twice for one show,
                        // since the flag is only cleared before the next show.
                        if (mIsReward && !mOnReward) {
                            mOnReward = true;
                            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ON_REWARD, 0, "on video ad reward.\n networkName = " + TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId()) + ",networkPlacementId=" + atAdInfo.getNetworkPlacementId(), AdType.VIDEO, mEventType, mIsReward);
                        }
                    }

                });
            } else {
                // Only one load runs at a time; a second call returns here without issuing a
                // request.
                if (mATRewardVideoAd.checkAdStatus().isLoading()) {
                    LogUtils.d(TAG, "reward video is loading,can not load another ad now!");
                    // A show asked for now plays when the load ends; a preload keeps a show that waits.
                    mCache = mCache && cache;
                    return;
                }

            }
            // A fresh load records whether its result should be shown (false) or kept (true).
            mCache = cache;

            // TopOn平台的广告位请求
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.REQUEST_AD, 0, "video ad request.", AdType.VIDEO, mEventType, mIsReward);
            LogUtils.d(TAG, "[topon current video id] " + mPosId);
            // Request and ready analytics pass a null event type and a false reward flag, while
            // show, finish and click events pass the current settings.
            analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.REQUEST_AD, AdType.VIDEO, null, false, mPosId);
            mATRewardVideoAd.load();

        }
    }

    /**
     * Drops the ad object and its listener, so the next loadAd builds new ones; mShowing is
     * cleared so that fresh ad can be shown.
     */
    public void destroyAd() {
        mShowing = false;
        if (mATRewardVideoAd != null) {
            mATRewardVideoAd = null;
        }
    }

    /**
     * Packs one event into AdAnalyticsInfo; detail carries the network name and is copied into
     * extraAdPlat too, so both fields hold the same value.
     */
    private void analytics(AdChannel adChannel, String detail, String extraAdPid, String extraAdSourceId, AdCallbackType adCallbackType,
                           AdType adType, String eventType, boolean isReward, String posId) {
        AdAnalyticsInfo topOnAdAnalyticsInfo = new AdAnalyticsInfo();
        topOnAdAnalyticsInfo.adChannel = adChannel;
        topOnAdAnalyticsInfo.callbackType = adCallbackType;
        topOnAdAnalyticsInfo.adType = adType;
        topOnAdAnalyticsInfo.eventType = eventType;
        topOnAdAnalyticsInfo.isReward = isReward;
        topOnAdAnalyticsInfo.posId = posId;
        topOnAdAnalyticsInfo.detail = detail;
        topOnAdAnalyticsInfo.extraAdPlat = detail;
        topOnAdAnalyticsInfo.extraAdPosId = extraAdPid;
        topOnAdAnalyticsInfo.extraAdSourceId = extraAdSourceId;
        ChannelAdAnalytics.analytics(topOnAdAnalyticsInfo);
    }
}
