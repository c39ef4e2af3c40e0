/*
 * Shows a splash ad through the AnyThink splash API inside a layout that is inflated into the
 * caller's container, and relays the ad's events. The constructor stores the event type and
 * listener, then init() inflates the layout, fills or hides the logo strip, attaches it, and
 * chooses how to load. With an ad-param version of "v2", id is parsed as JSON and
 * getATMediationRequestInfo builds network request info; otherwise, or when that fails, id is used
 * as a plain placement id. The anonymous listener sends each SDK event to ChannelCallbackHelper,
 * to analytics() for ready, show and click, and to the ISplashAdListener, with mPosId as the
 * reported posId.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTATRequestInfo;
import com.anythink.network.ks.KSATRequestInfo;
import com.anythink.network.mintegral.MintegralATRequestInfo;
import com.anythink.network.sigmob.SigmobiATRequestInfo;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.utils.TopOnAdUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopOnSplashAd {

    private static final String TAG = TopOnSplashAd.class.getName();
    /**
     * Created at construction, before the constructor body runs, but its methods read mLogoView,
     * mEventType, mListener and mPosId only when the SDK calls them, so they see the values set by
     * the constructor and init().
     */
    private ATSplashAdListener splashAdListener = new ATSplashAdListener() {
        @Override
        public void onAdLoaded() {
            // The logo strip made visible in init() is hidden once an ad has loaded; the null
            // check covers a layout without that view.
            if (mLogoView != null) {
                mLogoView.setVisibility(View.GONE);
            }
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.READY_AD, 0, "load splash ad success.", AdType.SPLASH, mEventType, false);
            // No ATAdInfo is available at load time, so the network name, source id and network
            // placement id are sent as empty strings; posId is either the parsed splash id or the
            // raw id, depending on which path init() took.
            analytics(AdChannel.TOPON_AD, "", "", "", AdCallbackType.READY_AD, AdType.SPLASH, mEventType, false,mPosId);
            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onNoAdError(AdError adError) {
            // The callback helper gets only the error code, while the listener gets the text from
            // adError.printStackTrace(); no analytics event is sent for a failure.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.ERROR_AD, 0, "load splash ad failed,code="+adError.getCode(), AdType.SPLASH, mEventType, false);
            if (mListener != null) {
                mListener.onAdFailed("load splash ad failed,errorMsg=" + adError.printStackTrace());
            }

        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onAdShow(ATAdInfo atAdInfo) {
            // The network firm id is turned into a readable name; together with the placement and
            // source ids it fills the detail and extra fields of the analytics record.
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG,"adsourceId="+adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.SHOW_AD, 0, "splash ad show.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId, AdType.SPLASH, mEventType, false);
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.SHOW_AD, AdType.SPLASH, mEventType, false,mPosId);
            if (mListener != null) {
                mListener.onAdShow(AdChannel.TOPON_AD);
            }
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            // Click reporting gathers the same three values as onAdShow and sends them to the
            // callback helper, analytics and the listener in the same order.
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            String adsourceId = atAdInfo.getAdsourceId();
            LogUtils.d(TAG,"adsourceId="+adsourceId);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLICK_AD, 0, "splash ad click.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId, AdType.SPLASH, mEventType, false);
            analytics(AdChannel.TOPON_AD, networkName, adsourceId, networkPlacementId, AdCallbackType.CLICK_AD, AdType.SPLASH, mEventType, false,mPosId);
            if (mListener != null) {
                mListener.onAdClick();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onAdDismiss(ATAdInfo atAdInfo) {
            // A dismiss is reported to the callback helper and the listener only; unlike show and
            // click, it sends no analytics event.
            String networkName = TopOnAdUtils.getNetWorkName(atAdInfo.getNetworkFirmId());
            String networkPlacementId = atAdInfo.getNetworkPlacementId();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.TOPON_AD, AdCallbackType.CLOSE_AD, 0, "splash ad close.\n networkName = " + networkName + ",networkPlacementId=" + networkPlacementId, AdType.SPLASH, mEventType, false);
            if (mListener != null) {
                mListener.onAdClose();
            }
        }

        // Countdown ticks are ignored, so the caller learns only of show, click and close.
        @Override
        public void onAdTick(long l) {
            // do nothing.
        }
    };
    /**
     * FrameLayout inside the inflated layout that the ATSplashAd renders into; it is attached to
     * the caller's container before any ad is created.
     */
    private FrameLayout splashContainer;
    private ISplashAdListener mListener;
    private String mEventType;

    /**
     * Strip holding the title, description and app icon; it is visible while the ad loads and
     * hidden on load, or at once when title or des is empty.
     */
    private RelativeLayout mLogoView;
    private TextView mDesView;
    private TextView mTitleView;
    private ImageView mLogoIconView;
    private Activity mActivity;

    /**
     * Read from the ad params under "adSdkVersion", or from the default params under
     * "adParamVersion"; only the exact value "v2" selects the JSON path.
     */
    private String paramsVersion;
    /**
     * Placement id reported as posId in every analytics event; set in init() before or together
     * with the ATSplashAd that fires those events.
     */
    private String mPosId;

    /**
     * The event type and listener are stored before init() because init() creates the ATSplashAd
     * whose callbacks read them.
     */
    public TopOnSplashAd(Activity activity, ViewGroup container, String title, String des, String id, String eventType, ISplashAdListener listener) {
        this.mEventType = eventType;
        this.mListener = listener;
        this.mActivity = activity;
        init(activity, container, title, des, id);
    }

    private void init(Activity activity, ViewGroup viewGroup, String title, String des, String id) {

        // The view is inflated with the application context, while every layout and view id is
        // looked up by name in the activity's package.
        Context context = PluginTools.getApplication();

        View layout = LayoutInflater.from(context).inflate(activity.getResources().getIdentifier("ares_topon_layout_splash_2", "layout", activity.getPackageName()), null);
        splashContainer = layout.findViewById(activity.getResources().getIdentifier("ares_topon_splash_container", "id", activity.getPackageName()));
        mLogoView = layout.findViewById(activity.getResources().getIdentifier("ares_topon_splash_logo_view", "id", activity.getPackageName()));
        if (mLogoView != null) {
            mLogoView.setVisibility(View.VISIBLE);
        }
        //app 介绍信息：标题、描述、app logo
        mDesView = layout.findViewById(activity.getResources().getIdentifier("ares_topon_splash_desc", "id", activity.getPackageName()));
        mTitleView = layout.findViewById(activity.getResources().getIdentifier("ares_topon_splash_title", "id", activity.getPackageName()));
        mLogoIconView = layout.findViewById(activity.getResources().getIdentifier("ares_topon_splash_logo", "id", activity.getPackageName()));

        // Both texts must be non-empty for the strip to stay; for example, a 10-character title
        // keeps its first 8 characters, and a description is cut to at most 13.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
            if (title.length() > 8) {
                title = title.substring(0, 8);
            }

            if (des.length() > 13) {
                des = des.substring(0, 13);
            }

            mTitleView.setText(title);
            mDesView.setText(des);

            // getApplicationIcon throws when the package is not found; the broad catch leaves the
            // icon view as the layout defines it and keeps going.
            try {
                PackageManager packageManager = activity.getPackageManager();
                final Drawable drawable = packageManager.getApplicationIcon(activity.getPackageName());
                if (drawable != null) {
                    if (mLogoIconView != null) {
                        mLogoIconView.setImageDrawable(drawable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLogoView.setVisibility(View.GONE);
        }

        // The layout fills the caller's container and is attached before any ad is created, so
        // splashContainer is already in the view tree when the SDK uses it.
        viewGroup.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LogUtils.d(TAG, "[topon current splash config] " + id);
        Map<String, String> adParams = PluginTools.getAdParams(AdChannel.TOPON_AD);
        LogUtils.d(TAG, "[ ad params ] " + adParams);
        // Non-null ad params take priority even without an "adSdkVersion" entry, which leaves
        // paramsVersion null and forces the fallback; the default params are read only when the ad
        // params are null.
        if (adParams != null) {
            paramsVersion = adParams.get("adSdkVersion");
        } else {
            Map<String, String> defParams = PluginTools.getDefaultAdParams(AdChannel.TOPON_AD);
            if (defParams != null) {
                paramsVersion = defParams.get("adParamVersion");
            }
        }
        LogUtils.d(TAG, "[adParamsVersion]" + paramsVersion);

        // Only version "v2" treats id as JSON with topon_splashId, topon_networkId,
        // topon_adSourceId and network_params. A missing or mistyped key throws JSONException and
        // falls through to the fallback path.
        if(!TextUtils.isEmpty(paramsVersion) && paramsVersion.equals("v2")) {
            try {
                // For a plain id such as "b123" this constructor throws, mPosId stays null, and
                // the fallback below loads "b123" directly.
                JSONObject jsonObject = new JSONObject(id);
                String topon_splashId = jsonObject.getString("topon_splashId");
                // Set early; if a later step fails, the fallback loads this splash id without
                // network request info.
                mPosId = topon_splashId;
                int topon_networkId = jsonObject.getInt("topon_networkId");
                String topon_adSourceId = jsonObject.getString("topon_adSourceId");
                LogUtils.d(TAG,"topon_splashId = " + topon_splashId + "; topon_networkId = " + topon_networkId + "; topon_adSourceId = " + topon_adSourceId);
                JSONObject network_params = jsonObject.getJSONObject("network_params");
                // An empty splash id, or a network id with no request info, also falls through to
                // the fallback path.
                if(!TextUtils.isEmpty(topon_splashId)) {
                    // The adsource id from the JSON is passed along so it can be attached to
                    // whichever request info the network id selects.
                    ATMediationRequestInfo atMediationRequestInfo = getATMediationRequestInfo(network_params,topon_networkId,topon_adSourceId);
                    if(atMediationRequestInfo != null) {
                        // The ATSplashAd instance is not stored; every later event reaches this
                        // class only through splashAdListener.
                        new ATSplashAd(activity, splashContainer, topon_splashId,atMediationRequestInfo,splashAdListener);
                        ATSplashAd.checkSplashDefaultConfigList(activity, topon_splashId, null);
                        // Returning here skips the fallback, so each init() creates exactly one
                        // ATSplashAd.
                        return;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fallback path: the splash id parsed above, else id as-is, is the placement id.
        mPosId = TextUtils.isEmpty(mPosId) ? id : mPosId;
        // This path passes no mediation request info, so the SDK gets only the placement id.
        new ATSplashAd(activity, splashContainer, mPosId, splashAdListener);


    }

    /**
     * Builds the network-specific request info for a topon_networkId value. It returns null for a
     * non-positive or unlisted value, for null network_params, or when any required key for that
     * value is missing. That null sends init() to the fallback path.
     */
    private ATMediationRequestInfo getATMediationRequestInfo(JSONObject network_params,int topon_networkId,String topon_adSourceId) {
        ATMediationRequestInfo atMediationRequestInfo = null;
        if(topon_networkId > 0 && network_params != null) {
            // Each case reads its own set of keys from network_params, builds the matching request
            // info, attaches the adsource id and returns it; a JSONException on any key is caught,
            // the case breaks, and null is returned.
            switch (topon_networkId) {
                case 6:
                    try {
                        String min_appid = network_params.getString("min_appId");
                        String min_appkey = network_params.getString("min_appkey");
                        String min_placement_id = network_params.getString("min_placementId");
                        String min_unitid = network_params.getString("min_unitId");
                        LogUtils.d(TAG,"min_appid = " + min_appid + "; min_appkey = " + min_appkey + "; min_placement_id = " + min_placement_id + "; min_unitid" + min_unitid);
                        atMediationRequestInfo = new MintegralATRequestInfo(min_appid, min_appkey,min_placement_id,min_unitid);
                        atMediationRequestInfo.setAdSourceId(topon_adSourceId);
                        // Returning inside the try means the break after the catch is reached only
                        // when a key was missing or of the wrong type.
                        return atMediationRequestInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        String gdt_appid = network_params.getString("gdt_appId");
                        String gdt_unitId = network_params.getString("gdt_unitId");
                        LogUtils.d(TAG,"gdt_appid = " + gdt_appid + "; gdt_unitId = " + gdt_unitId);
                        atMediationRequestInfo = new GDTATRequestInfo(gdt_appid,gdt_unitId);
                        atMediationRequestInfo.setAdSourceId(topon_adSourceId);
                        return atMediationRequestInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    try {
                        String csj_appId = network_params.getString("csj_appId");
                        String csj_slotId = network_params.getString("csj_slotId");
                        // Unlike the other cases, this one also needs a boolean key, which is
                        // passed as the third constructor argument.
                        boolean csj_isTemplate = network_params.getBoolean("csj_isTemplate");
                        LogUtils.d(TAG,"csj_appId = " + csj_appId + "; csj_slotId = " + csj_slotId + "; csj_isTemplate = " + csj_isTemplate);
                        atMediationRequestInfo = new TTATRequestInfo(csj_appId,csj_slotId, csj_isTemplate);
                        atMediationRequestInfo.setAdSourceId(topon_adSourceId);
                        return atMediationRequestInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 28:
                    try {
                        String ks_appId = network_params.getString("ks_appId");
                        String ks_positionId = network_params.getString("ks_positionId");
                        LogUtils.d(TAG,"ks_appId = " + ks_appId + "; ks_positionId = " + ks_positionId);
                        atMediationRequestInfo = new KSATRequestInfo(ks_appId, ks_positionId);
                        atMediationRequestInfo.setAdSourceId(topon_adSourceId);
                        return atMediationRequestInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 29:
                    try {
                        String sig_appId = network_params.getString("sig_appId");
                        String sig_appkey = network_params.getString("sig_appkey");
                        String sig_placementId = network_params.getString("sig_placementId");
                        LogUtils.d(TAG,"sig_appId = " + sig_appId + "; sig_appkey = " + sig_appkey + "; sig_placementId = " + sig_placementId);
                        atMediationRequestInfo = new SigmobiATRequestInfo(sig_appId,sig_appkey,sig_placementId);
                        atMediationRequestInfo.setAdSourceId(topon_adSourceId);
                        return atMediationRequestInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Fills an AdAnalyticsInfo and hands it to ChannelAdAnalytics; extraAdPlat is written to both
     * detail and extraAdPlat, networkPlacementId becomes extraAdPosId and adsourceId becomes
     * extraAdSourceId, while posId keeps the splash placement id.
     */
    private void analytics(AdChannel adChannel, String extraAdPlat, String adsourceId, String networkPlacementId, AdCallbackType adCallbackType, AdType adType, String eventType, boolean isReward,String posId) {
        AdAnalyticsInfo analyticsInfo = new AdAnalyticsInfo();
        analyticsInfo.adChannel = adChannel;
        analyticsInfo.callbackType = adCallbackType;
        analyticsInfo.adType = adType;
        analyticsInfo.eventType = eventType;
        analyticsInfo.isReward = isReward;
        analyticsInfo.posId = posId;
        analyticsInfo.detail = extraAdPlat;
        analyticsInfo.extraAdPlat = extraAdPlat;
        analyticsInfo.extraAdPosId = networkPlacementId;
        analyticsInfo.extraAdSourceId = adsourceId;
        ChannelAdAnalytics.analytics(analyticsInfo);
    }
}
