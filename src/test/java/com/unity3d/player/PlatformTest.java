/*
 * Robolectric tests of the activity's platform features other than ads: the consent dialog and
 * permission request, pages opened through view intents, purchases and gift codes answered by
 * BillingService, store rating, config lookups and the back key. Results are read from shown
 * dialogs, started intents, toasts, UnityPlayer messages and static getters. BillingService and
 * the ActivityLifecycleManager singleton outlive a test, so tearDown resets paid state and removes
 * the mocked listener that one test registers.
 */
package com.unity3d.player;

import static com.unity3d.player.ActivityHarness.*;
import static com.unity3d.player.UnityPlayerActivity.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.anythink.banner.api.ATBannerView;
import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.pay.api.entity.PayParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * A Mockito mock, so onBackPressed returns false unless stubbed; only the back-key test
     * registers it.
     */
    private final ActivityLifecycleAdapter listener = mock(ActivityLifecycleAdapter.class);

    @After
    public void tearDown() {
        BillingService.setPaid(false);
        ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(listener);
    }

    /**
     * Takes the next started activity; with none, Robolectric returns null and this fails. Checks
     * that it is a view intent and returns its URI.
     */
    private static Uri nextStartedPage(UnityPlayerActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void consentIsAskedOnceThenPermissionsAtOnce() {
        UnityPlayerActivity first = launch().get();
        // Only the consent dialog shows at first launch.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answerConsent(true);
        // Agreeing asks for storage permission right away.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        showYinsi();
        // After consent, showYinsi opens no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        UnityPlayerActivity second = launch().get();
        // Shown dialogs accumulate across launches, so a count still at 1 means the second launch
        // asked no consent and went straight to permissions.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void refusingConsentEndsTheGame() {
        UnityPlayerActivity activity = launch().get();
        answerConsent(false);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyPagesOpenTheirUrls() {
        UnityPlayerActivity activity = launch().get();
        showYinsiSetting();
        // Each policy page is a view intent to a configured URL with the app key in its query.
        assertEquals(Uri.parse("http://example.com/privacy?key=YOUR_APP_KEY"), nextStartedPage(activity));
        showProtocalSetting();
        assertEquals(Uri.parse("http://example.com/child?key=YOUR_APP_KEY"), nextStartedPage(activity));
        assertEquals("http://example.com/protocol?key=YOUR_APP_KEY", getProtocolURL());
    }

    @Test
    public void purchaseFollowsTheBillingAnswer() {
        launch();
        purchase(2);
        idle(0);
        // Unpaid: a failure toast and no amount recorded; no message is sent either, as the later
        // single-message check shows.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, getPayAmount(), 0f);

        BillingService.setPaid(true);
        purchase(2);
        idle(0);
        assertEquals(singletonList("AdsManager.paySucc(2)"), UnityPlayer.messages);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // One paid purchase of product 2 raises the paid amount from 0 to 6 and sends one paySucc
        // message.
        assertEquals(6f, getPayAmount(), 0f);
    }

    @Test
    public void noAdsPurchaseClosesAdsAndIsBoughtOnce() {
        UnityPlayerActivity activity = launch().get();
        showAdsBanner("b");
        idle(0);
        // Before buying, the full no-ads amount, 6, is still due.
        assertEquals(6f, getNoAdsLeftAmount(), 0f);
        BillingService.setPaid(true);
        purchase(1);
        idle(0);
        // Paying removes the banner and leaves nothing due.
        assertTrue(views(activity, ATBannerView.class).isEmpty());
        assertEquals(0f, getNoAdsLeftAmount(), 0f);
        purchase(1);
        idle(0);
        assertEquals("你已经购买过去广告", ShadowToast.getTextOfLatestToast());
        // The repeat purchase is refused with a toast and sends no second message.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void checkPayReportsUnconfirmedOrdersOnce() {
        launch();
        BillingService.setPaid(true);
        // Orders paid straight through BillingService, not through the game, are left for checkPay
        // to report.
        for (String productId : new String[]{"2", "3"}) {
            PayParams params = new PayParams();
            params.setProductId(productId);
            BillingService.pay(params);
        }
        checkPay();
        checkPay();
        // Each order is reported once, in order; the second checkPay adds nothing.
        assertEquals(asList("AdsManager.checkPaySucc(2)", "AdsManager.checkPaySucc(3)"), UnityPlayer.messages);
    }

    @Test
    public void giftCodeRedeemsOnce() {
        launch();
        BillingService.addGiftCode("GIFT-1", "3");
        useGiftCode("GIFT-1");
        // Redeeming adds product 3 and messages the game at once, without idling.
        assertEquals(singletonList("AdsManager.paySucc(3)"), UnityPlayer.messages);
        useGiftCode("GIFT-1");
        idle(0);
        assertEquals("兑换失败,兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
        useGiftCode("");
        idle(0);
        assertEquals("兑换失败,兑换码为空", ShadowToast.getTextOfLatestToast());
        // Reuse and an empty code only show toasts; the game still got just one message.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void storeRatingRewardsOnceOnReturn() {
        ActivityController<UnityPlayerActivity> controller = launch();
        // With activity checks on, nothing resolves the market intent, so gotoStore throws.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        assertThrows(ActivityNotFoundException.class, UnityPlayerActivity::gotoStore);
        shadowOf(controller.get().getApplication()).checkActivities(false);
        gotoStore();
        assertEquals(Uri.parse("market://details?id=com.samplestudio.puzzle"), nextStartedPage(controller.get()));
        // Opening the store alone gives no reward.
        assertTrue(UnityPlayer.messages.isEmpty());
        controller.pause().resume();
        idle(0);
        // Coming back from the store, seen as pause then resume, gives one rattingSucc message and
        // a toast.
        assertEquals(singletonList("AdsManager.rattingSucc()"), UnityPlayer.messages);
        assertEquals("评价成功，提示次数已发放", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        idle(0);
        // A second return gives no second reward.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void moreGamesAndSettingsComeFromTheConfig() {
        UnityPlayerActivity activity = launch().get();
        openMoregame();
        assertEquals(Uri.parse("http://example.com/games?key=YOUR_APP_KEY"), nextStartedPage(activity));
        assertEquals("http://example.com/download?key=YOUR_DOWNLOAD_KEY", getCustomConfig());
        assertEquals("sample", getChannelName());
        assertTrue(getSDKSwitch("ad_guide"));
        assertFalse(getSDKSwitch("show_share"));
        // A switch absent from the config reads as false.
        assertFalse(getSDKSwitch("absent"));
    }

    private static void pressBack(UnityPlayerActivity activity) {
        // Calls onKeyUp directly, with no key-down first.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceEndsTheGame() {
        UnityPlayerActivity activity = launch().get();
        // The first press only shows a toast; the second, with no time passing between them,
        // finishes the activity.
        pressBack(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listenerThatTakesBackKeepsTheGame() {
        UnityPlayerActivity activity = launch().get();
        // Stubbed so the listener claims the back press.
        when(listener.onBackPressed()).thenReturn(true);
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(listener);
        pressBack(activity);
        pressBack(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // Each press asks the listener, and its true answer stops both the toast and the exit.
        verify(listener, times(2)).onBackPressed();
    }
}
