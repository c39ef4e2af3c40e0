/*
 * Tests LocationInfoManager against the IpLocationServer started in setUp. Launching the activity
 * must find a location, upload it once and keep it. Bad Amap answers must fall back to the QQ
 * lookup, and a failed refresh must keep the known place. setCityCode must accept only codes of
 * four or more digits, and parseRectangleCenter must average two corners. restart clears static
 * state before and within tests, so each begins as after a process start.
 */
package com.zeus.core.location;

import static com.unity3d.player.ActivityHarness.*;
import static org.junit.Assert.*;

import android.util.Base64;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.location.IpLocationServer;

@RunWith(RobolectricTestRunner.class)
public class LocationInfoManagerTest {

    private IpLocationServer server;

    /** Forgets what the process knew, as a restart does; ZeusCache keeps its place. */
    private static void restart() throws Exception {
        // The fields are private and static, so reflection with a null target clears them.
        for (String name : new String[]{"cachedLocation", "cityCode"}) {
            Field field = LocationInfoManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static LocationInfo awaitLocation() throws InterruptedException {
        waitFor(() -> LocationInfoManager.getCurrentLocation() != null);
        return LocationInfoManager.getCurrentLocation();
    }

    @Before
    public void setUp() throws Exception {
        // restart runs before the activity starts, so the lookup begins with nothing held in
        // memory.
        restart();
        server = startServer();
        Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void platformStartFindsThePlaceUploadsItOnceAndKeepsIt() throws Exception {
        LocationInfo location = awaitLocation();
        assertEquals("北京市/北京市/110000", location.getProvince() + "/" + location.getCity() + "/" + location.getCityCode());
        // The expected coordinates are the midpoints of the two rectangle corners returned by the
        // server.
        assertEquals((116.0119343 + 116.7829835) / 2, location.getLongitude(), 1e-9);
        assertEquals((39.66127144 + 40.2164962) / 2, location.getLatitude(), 1e-9);
        waitFor(() -> server.uploads.size() == 1);
        // Each upload is Base64 of UTF-8 JSON and is decoded here to find the city code.
        String uploaded = new String(Base64.decode(server.uploads.get(0), Base64.DEFAULT), "UTF-8");
        assertTrue(uploaded, uploaded.contains("\"cityCode\":\"110000\""));
        // A copy of the same place with a later time must not cause a second upload; the sleep
        // gives any such upload time to arrive before the count is checked.
        LocationInfo same = LocationInfo.fromJson(location.toJson().toJSONString());
        same.setTime(location.getTime() + 1);
        LocationInfoManager.handleLocationInfo(same);
        Thread.sleep(300);
        assertEquals(1, server.uploads.size());

        // After memory is cleared the city code still reads back, so it is kept outside the two
        // static fields.
        restart();
        assertEquals("110000", LocationInfoManager.getCurrentLocation().getCityCode());
    }

    @Test
    public void unusableAmapAnswerFallsBackToQq() throws Exception {
        awaitLocation();
        // A status of 0 and a province of NULL are both answers that must send the lookup on to
        // QQ.
        String[] answers = {"{\"status\":\"0\"}",
                "{\"status\":\"1\",\"province\":\"NULL\",\"city\":\"c\",\"adcode\":\"1\"}"};
        for (String answer : answers) {
            // since is taken before a 2 ms sleep, so the fallback's fresh location carries a
            // strictly later time.
            final long since = System.currentTimeMillis();
            Thread.sleep(2);
            new AmapLocationCallback().onSuccess(answer);
            waitFor(() -> LocationInfoManager.getCurrentLocation().getTime() > since);
            LocationInfo location = LocationInfoManager.getCurrentLocation();
            // The expected values come from the QQ path, not from the rejected answer.
            assertEquals(116.40717, location.getLongitude(), 1e-9);
            assertEquals("中国/北京市/110000", location.getNation() + "/" + location.getCity() + "/" + location.getCityCode());
        }
    }

    @Test
    public void placeStaysWhenNoServiceAnswers() throws Exception {
        LocationInfo known = awaitLocation();
        server.stop();
        LocationInfoManager.refreshLocation();
        // Waiting for the QQ failure log makes sure the refresh has finished before the place is
        // compared.
        waitFor(() -> logged(LocationInfoManager.TAG, "[get location info failed from qq]"));
        assertEquals(known, LocationInfoManager.getCurrentLocation());
    }

    @Test
    public void cityCodeOverrideNeedsFourOrMoreDigits() throws Exception {
        awaitLocation();
        // 123 is too short, 12a4 has a letter and the empty string is rejected, so only 3301 takes
        // effect; restart then shows the override does not outlive it.
        for (String code : new String[]{"123", "12a4", "", "3301"}) {
            LocationInfoManager.setCityCode(code);
            LocationInfoManager.getCurrentLocation();
        }
        assertEquals("3301", LocationInfoManager.getCurrentLocation().getCityCode());
        restart();
        assertEquals("110000", LocationInfoManager.getCurrentLocation().getCityCode());
    }

    @Test
    public void rectangleCenterNeedsTwoPoints() {
        // The center of 116,39 and 117,40 is (116.5, 39.5); null, a single point or non-numbers
        // give null.
        assertArrayEquals(new double[]{116.5, 39.5}, LocationInfoManager.parseRectangleCenter("116,39;117,40"), 0);
        for (String text : new String[]{null, "116,39", "a,b;c,d"}) {
            assertNull(text, LocationInfoManager.parseRectangleCenter(text));
        }
    }
}
