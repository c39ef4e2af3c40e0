/*
 * Drives TopOnSplashAd inside a launched UnityPlayerActivity and checks what the splash shows and
 * reports. It covers the info bar's cut text and icon, the order of listener events, failure on an
 * empty id, and JSON ids that name a network. Each test calls splash to build a fresh full-screen
 * container and ad. It then calls idle(0) to let posted main-looper work run, so any assertion
 * made before idle sees the state before the ad loads.
 */
package com.unity3d.player;

import static com.unity3d.player.ActivityHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATPlaceholderView;
import com.samplestudio.puzzle.R;
import com.zeus.sdk.ad.TopOnSplashAd;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.location.IpLocationServer;

@RunWith(RobolectricTestRunner.class)
public class TopOnSplashAdTest {

    /**
     * One mock shared by every splash a test builds; calls(listener) reads back the names of the
     * methods it received, in order.
     */
    private final ISplashAdListener listener = mock(ISplashAdListener.class);
    private UnityPlayerActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = launch().get();
    }

    /**
     * The log is cleared just before the ad is built, so the logged checks in assertShownBy see
     * lines written after that point; the container is replaced on each call, so logoVisibility
     * reads the newest splash.
     */
    private void splash(String title, String des, String id) {
        container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        ShadowLog.clear();
        new TopOnSplashAd(activity, container, title, des, id, "splash", listener);
    }

    private int logoVisibility() {
        return container.findViewById(R.id.ares_topon_splash_logo_view).getVisibility();
    }

    /**
     * idle(0) lets the posted load run before the log is searched; the trailing comma in the
     * expected text keeps one name from matching the start of a longer one.
     */
    private void assertShownBy(String networkName) {
        idle(0);
        assertTrue(networkName, logged(ChannelCallbackHelper.class.getName(), "networkName = " + networkName + ","));
    }

    @Test
    public void infoBarShowsCutTextAndIconUntilTheAdLoads() {
        ColorDrawable icon = new ColorDrawable(Color.RED);
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), icon);
        // The ten-character title must show as its first eight characters and the sixteen-letter
        // description as its first thirteen, as the asserts below require.
        splash("一二三四五六七八九十", "abcdefghijklmnop", "plain");
        assertEquals("一二三四五六七八", ((TextView) container.findViewById(R.id.ares_topon_splash_title)).getText().toString());
        assertEquals("abcdefghijklm", ((TextView) container.findViewById(R.id.ares_topon_splash_desc)).getText().toString());
        assertSame(icon, ((ImageView) container.findViewById(R.id.ares_topon_splash_logo)).getDrawable());
        assertEquals(View.VISIBLE, logoVisibility());
        // The logo bar is visible before idle; letting the load run must hide it.
        idle(0);
        assertEquals(View.GONE, logoVisibility());
    }

    @Test
    public void infoBarHidesWithoutTitleOrDescription() {
        // An empty title alone is enough to hide the bar, even with a description present.
        splash("", "desc", "plain");
        assertEquals(View.GONE, logoVisibility());
    }

    @Test
    public void listenerHearsTheWholeSplash() {
        splash("title", "desc", "plain");
        idle(0);
        // The loaded ad is the first child of the inner splash container; one click must yield
        // both onAdClick and onAdClose, and leave the view detached.
        ATPlaceholderView ad = (ATPlaceholderView) ((FrameLayout) container.findViewById(R.id.ares_topon_splash_container)).getChildAt(0);
        ad.performClick();
        assertEquals(asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClose"), calls(listener));
        assertNull(ad.getParent());
    }

    @Test
    public void emptyIdFails() {
        // An empty id must report onAdFailed and never onAdLoaded.
        splash("title", "desc", "");
        idle(0);
        verify(listener).onAdFailed(anyString());
        verify(listener, never()).onAdLoaded();
    }

    @Test
    public void v2IdLoadsThroughItsNetworkElseByItsSplashId() throws Exception {
        IpLocationServer server = startServer();
        try {
            // Each row holds a network id, the name expected in the log, and the network_params
            // JSON; the last two rows give a known id with incomplete params and an unknown id
            // with none, and both must show through the splash id itself, logged as unknown.
            String[][] networks = {
                    {"6", "Mintegral", "{min_appId:'a',min_appkey:'k',min_placementId:'p',min_unitId:'u'}"},
                    {"8", "GDT", "{gdt_appId:'a',gdt_unitId:'u'}"},
                    {"15", "TouTiao", "{csj_appId:'a',csj_slotId:'s',csj_isTemplate:true}"},
                    {"28", "KS", "{ks_appId:'a',ks_positionId:'p'}"},
                    {"29", "Sigmob", "{sig_appId:'a',sig_appkey:'k',sig_placementId:'p'}"},
                    {"8", "unknown", "{gdt_appId:'a'}"},
                    {"99", "unknown", "{}"},
            };
            for (String[] network : networks) {
                // The id is JSON with single quotes and unquoted keys, and network[1] serves both
                // as topon_splashId and as the name assertShownBy expects.
                splash("title", "desc", "{topon_splashId:'" + network[1] + "',topon_networkId:" + network[0] + ",topon_adSourceId:'as',network_params:" + network[2] + "}");
                assertShownBy(network[1]);
            }
            // Uploads arrive asynchronously, so the test waits until the server holds one carrying
            // unit id u with ad source as, and one whose posId is unknown.
            waitFor(() -> server.uploads.toString().contains("\"extraAdPosId\":\"u\",\"extraAdSourceId\":\"as\"")
                    && server.uploads.toString().contains("\"posId\":\"unknown\""));
        } finally {
            server.stop();
        }
    }
}
