package com.unity3d.player;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockingDetails;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.location.IpLocationServer;

/**
 * Starts the game's activity as Android would, and reads what the game did.
 */
public final class ActivityHarness {

    public static ActivityController<UnityPlayerActivity> launch() {
        UnityPlayer.messages.clear();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(0);
        return controller;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers the latest consent dialog: 同意 or 不同意. */
    public static void answerConsent(boolean agree) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
    }

    /** The ad events the activity's listener heard, as "adType adCallbackType eventType". */
    public static List<String> adEvents() {
        return ShadowLog.getLogsForTag("333").stream().filter(item -> item.msg.startsWith("onAdCallback: "))
                .map(item -> item.msg.replaceAll("onAdCallback: adType=|,adCallbackType=|,eventType=", " ").trim())
                .collect(Collectors.toList());
    }

    /** The names of the methods called on a mock, in order. */
    public static List<String> calls(Object mock) {
        return mockingDetails(mock).getInvocations().stream().map(call -> call.getMethod().getName()).collect(Collectors.toList());
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The views of that type over the game, oldest first. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> views = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                views.add((T) content.getChildAt(i));
            }
        }
        return views;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** The location and upload stand-in, reached through the proxy settings, which stay on this machine after it stops. */
    public static IpLocationServer startServer() throws IOException {
        IpLocationServer server = new IpLocationServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }
}
