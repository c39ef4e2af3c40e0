/*
 * Robolectric tests of the ad flow as the game drives it, through static UnityPlayerActivity calls
 * such as showAdsJili and showAdsBanner. Each test launches a fresh activity and idles the main
 * looper so posted work runs. It then checks the event lines the activity's listener logged, the
 * views added over the game content, and the toasts and UnityPlayer messages. A count taken before
 * a step lets a test look only at later events, and the last test also watches uploads reach a
 * local server.
 */
package com.unity3d.player;

import static com.unity3d.player.ActivityHarness.*;
import static com.unity3d.player.UnityPlayerActivity.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATPlaceholderView;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.TopOnVideoAd;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.billing.BillingService;
import standin.location.IpLocationServer;

@RunWith(RobolectricTestRunner.class)
public class AresAdSdkTest {

    /**
     * Drops the first count events; count must not exceed the current total or subList throws.
     * With 3 earlier events and 9 now, the last 6 are returned.
     */
    private static List<String> eventsSince(int count) {
        List<String> events = adEvents();
        return events.subList(count, events.size());
    }

    /**
     * Buys product 1, the no-ads purchase, with billing set to succeed, then resets billing so
     * later purchases fail again; callers read the result right after, so the purchase takes
     * effect within the call.
     */
    private static void payNoAdsAmount() {
        BillingService.setPaid(true);
        purchase(1);
        BillingService.setPaid(false);
    }

    /**
     * Fails unless the view is on screen. Only the up event carries the view's centre, while the
     * down lands at the origin, so the expected clicks follow from where the touch ends.
     */
    private static void tap(UnityPlayerActivity activity, View view) {
        Rect rect = new Rect();
        assertTrue(view.getGlobalVisibleRect(rect));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void rewardVideoLoadsThenPlaysToItsReward() {
        UnityPlayerActivity activity = launch().get();
        showAdsJili("t");
        idle(0);
        // The first call finds nothing loaded and shows the not-ready toast, and, as the next
        // assertion shows, it starts a load.
        assertEquals("广告暂未就绪", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.hasAdsJili("t"));

        int before = adEvents().size();
        showAdsJili("t");
        // Idles past the playback length so the video finishes and closes; after the close a fresh
        // load is requested and becomes ready, which is why REQUEST_AD and READY_AD come last.
        idle(ATRewardVideoAd.PLAY_MILLIS + 500);
        assertEquals(asList("VIDEO SHOW_AD t", "VIDEO PLAY_FINISH t", "VIDEO ON_REWARD t", "VIDEO CLOSE_AD t",
                "VIDEO REQUEST_AD t", "VIDEO READY_AD t"), eventsSince(before));
        // One reward gives exactly one message to the game.
        assertEquals(singletonList("AdsManager.watchJiliSucc()"), UnityPlayer.messages);
    }

    @Test
    public void rewardVideoClosedEarlyFailsItsRewardAndLoadsAgain() {
        UnityPlayerActivity activity = launch().get();
        activity.hasAdsJili("t");
        idle(0);
        showAdsJili("t");
        idle(0);
        int before = adEvents().size();
        activity.hasAdsJili("t");
        shadowOf(Looper.getMainLooper()).runOneTask();
        views(activity, ATPlaceholderView.class).get(0).performClick();
        // The reward failure arrives 500 ms after the early close: none at 499 ms, one after the
        // next millisecond.
        idle(499);
        assertFalse(eventsSince(before).contains("VIDEO ON_REWARD_FAILED t"));
        idle(1);
        assertTrue(eventsSince(before).contains("VIDEO ON_REWARD_FAILED t"));
        // No reward message is sent, and a new video is loaded after the close.
        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(activity.hasAdsJili("t"));
    }

    @Test
    public void rewardVideoAskedForWhileLoadingPlaysOnceLoaded() {
        UnityPlayerActivity activity = launch().get();
        // Asked before any load has started: the request is kept, and the video shows once the
        // load started by hasAdsJili finishes.
        AresAdSdk.getInstance().showRewardAd(activity, "t");
        activity.hasAdsJili("t");
        idle(0);
        assertTrue(adEvents().contains("VIDEO SHOW_AD t"));
    }

    @Test
    public void rewardVideoWithoutPlacementFails() {
        UnityPlayerActivity activity = launch().get();
        // An empty placement id makes the load fail, with a null eventType and error code 1302 in
        // the helper's log line.
        new TopOnVideoAd(activity, "").loadAd(true);
        idle(0);
        assertTrue(adEvents().contains("VIDEO ERROR_AD null"));
        assertTrue(logged(ChannelCallbackHelper.class.getName(), "ERROR_AD,code=1302"));
    }

    @Test
    public void bannerShowsAtTheBottomUntilHidden() {
        UnityPlayerActivity activity = launch().get();
        showAdsBanner("b");
        idle(0);
        List<ATBannerView> banners = views(activity, ATBannerView.class);
        assertEquals(1, banners.size());
        // Banners sit at the bottom of the content frame.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banners.get(0).getLayoutParams()).gravity);
        assertTrue(adEvents().contains("BANNER SHOW_AD b"));
        hideAdsBanner();
        idle(0);
        assertTrue(views(activity, ATBannerView.class).isEmpty());
    }

    @Test
    public void interstitialsShowAndClose() {
        UnityPlayerActivity activity = launch().get();
        showAdsChaping("c");
        idle(0);
        views(activity, ATPlaceholderView.class).get(0).performClick();
        showAdsChapingVideo("v");
        idle(0);
        views(activity, ATPlaceholderView.class).get(0).performClick();
        // Interstitials report READY_AD before SHOW_AD and no REQUEST_AD; clicking the placeholder
        // closes each one. Because the list covers all events, launch itself logs none.
        assertEquals(asList("INTERSTITIAL READY_AD c", "INTERSTITIAL SHOW_AD c", "INTERSTITIAL CLOSE_AD c",
                "INTERSTITIAL_VIDEO READY_AD v", "INTERSTITIAL_VIDEO SHOW_AD v", "INTERSTITIAL_VIDEO CLOSE_AD v"), adEvents());
        assertTrue(views(activity, ATPlaceholderView.class).isEmpty());
    }

    @Test
    public void paidOffGameShowsNoBannerOrInterstitial() {
        UnityPlayerActivity activity = launch().get();
        payNoAdsAmount();
        showAdsBanner("b");
        showAdsChaping("c");
        showAdsChapingVideo("v");
        idle(0);
        assertTrue(adEvents().isEmpty());
        // The one remaining child is the game's own view.
        assertEquals(1, views(activity, View.class).size());
    }

    /**
     * A 1080 by 1920 dp screen at mdpi makes dp equal pixels, so the margins below are exact
     * pixels.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void nativeAdLoadsThenFillsTheTagsRectangle() {
        UnityPlayerActivity activity = launch().get();
        // Not loaded on the first ask; the ask itself starts the load, which is done after idling.
        assertFalse(hasNativeAds("end"));
        idle(0);
        assertTrue(hasNativeAds("end"));
        // Each tag maps to a full-width strip ending at 1919: end is top 1427 plus height 492,
        // shop is top 1228 plus height 691.
        int[][] rectangles = {{1427, 492}, {1228, 691}};
        String[] tags = {"end", "shop"};
        for (int i = 0; i < tags.length; i++) {
            showNativeAds(tags[i]);
            idle(0);
            List<ATNativeAdView> ads = views(activity, ATNativeAdView.class);
            // Showing another tag replaces the previous ad rather than adding one.
            assertEquals(1, ads.size());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ads.get(0).getLayoutParams();
            assertEquals(asList(0, rectangles[i][0], 1080, rectangles[i][1]),
                    asList(params.leftMargin, params.topMargin, params.width, params.height));
        }
        // An unknown tag leaves the shop ad in place.
        showNativeAds("other");
        idle(0);
        assertEquals("shop", views(activity, ATNativeAdView.class).get(0).getTag());
        hideNativeAds();
        idle(0);
        assertTrue(views(activity, ATNativeAdView.class).isEmpty());
    }

    @Test
    public void closeAllAdsAndNoAdsStateFollowTheConfig() {
        UnityPlayerActivity activity = launch().get();
        hasNativeAds("end");
        idle(0);
        showAdsBanner("b");
        showNativeAds("end");
        idle(0);
        // The game view, the banner and the native ad make three children.
        assertEquals(3, views(activity, View.class).size());
        activity.closeAllAds();
        idle(0);
        assertEquals(1, views(activity, View.class).size());

        // The no-ads offer costs 6 and stays offered until it is paid.
        assertTrue(activity.isAdsPackage());
        assertEquals(6f, getNoAdsAmount(), 0f);
        assertTrue(isShowNoAds());
        payNoAdsAmount();
        assertFalse(isShowNoAds());
    }

    @Test
    public void tapsOnTheTopmostAdAreClicksAndEventsAreUploaded() throws Exception {
        // Points HTTP at the local server so uploads can be read; it is stopped in finally even
        // when an assertion fails.
        IpLocationServer server = startServer();
        try {
            final UnityPlayerActivity activity = launch().get();
            hasNativeAds("end");
            showAdsBanner("b");
            idle(100);
            ATBannerView banner = views(activity, ATBannerView.class).get(0);
            tap(activity, banner);
            // The native ad now covers the banner's centre, so the next tap clicks the native ad.
            showNativeAds("end");
            idle(100);
            tap(activity, banner);
            showAdsChaping("c");
            idle(100);
            // With the interstitial up, the same tap yields no click event.
            tap(activity, banner);
            assertEquals(asList("BANNER CLICK_AD b", "NATIVE CLICK_AD end"),
                    adEvents().stream().filter(event -> event.contains("CLICK_AD")).collect(Collectors.toList()));
            // Uploads arrive off the main looper, so each banner event is polled for in real time;
            // the JSON keys match AdAnalyticsInfo field names.
            for (final String type : new String[]{"READY_AD", "SHOW_AD", "CLICK_AD"}) {
                waitFor(() -> server.uploads.stream().anyMatch(
                        upload -> upload.contains("\"adType\":\"BANNER\"") && upload.contains("\"callbackType\":\"" + type + "\"")));
            }
        } finally {
            server.stop();
        }
    }
}
