/*
 * Checks UnityPlayerActivity in a launched Robolectric instance: the player view sits first in the
 * content view and has focus, and input and lifecycle calls reach the player and the registered
 * lifecycle listeners in order. The static share, copy and toast helpers must produce the expected
 * intents, clipboard text and toasts. Several tests swap mUnityPlayer for a Mockito mock after
 * launch, so only calls made after the swap are recorded. Posted work is run with idle(0) before
 * toasts are read.
 */
package com.unity3d.player;

import static com.unity3d.player.ActivityHarness.*;
import static com.unity3d.player.UnityPlayerActivity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusCore;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void launchShowsTheGameOverThePlatform() {
        UnityPlayerActivity activity = launch().get();
        // The player must be the first child of android.R.id.content, and the static _activity
        // must refer to this instance.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer.hasFocus());
        assertSame(activity, _activity);
        assertTrue(ZeusCore.isZeusInit());

    }

    @Test
    public void grantedStorageIsNotAskedFor() {
        // With the storage permission already granted, accepting consent must not request any
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity activity = launch().get();
        answerConsent(true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void inputReachesUnity() {
        UnityPlayerActivity activity = launch().get();
        // The mock replaces the real player after launch, so only the dispatches below reach it;
        // injectEvent returns true so the result for the multiple-key event can be asserted.
        UnityPlayer player = activity.mUnityPlayer = mock(UnityPlayer.class);
        when(player.injectEvent(any())).thenReturn(true);
        // This KeyEvent constructor builds an ACTION_MULTIPLE event carrying the characters ab.
        KeyEvent multiple = new KeyEvent(0, "ab", 0, 0);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 5, 5, 0);
        // A scroll from a mouse source is sent through dispatchGenericMotionEvent rather than the
        // touch path.
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        assertTrue(activity.dispatchKeyEvent(multiple));
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(scroll);
        // All five events, whether key, touch or generic motion, must reach injectEvent in the
        // order they were dispatched.
        InOrder order = inOrder(player);
        for (InputEvent event : new InputEvent[]{multiple, down, up, touch, scroll}) {
            order.verify(player).injectEvent(event);
        }
    }

    @Test
    public void lifecycleReachesUnityAndListeners() {
        ActivityLifecycleAdapter listener = mock(ActivityLifecycleAdapter.class);
        // The listener joins the singleton manager before launch, so it also sees onCreate,
        // onStart and onResume.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(listener);
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer = mock(UnityPlayer.class);
        Intent intent = new Intent();
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Launch-time calls went to the real player, so the expected player list starts with this
        // pause.
        controller.pause().stop().restart().resume();
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        activity.onWindowFocusChanged(true);
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();
        // Of the three memory calls, only two reach the player, both as lowMemory; stop, restart,
        // and the activity and permission results do not reach it at all.
        assertEquals(asList("pause", "resume", "lowMemory", "lowMemory", "configurationChanged", "windowFocusChanged",
                "newIntent", "pause", "destroy"), calls(player));
        // Listeners see every step the player misses, including onStop, onRestart and the two
        // results, but no memory or focus calls.
        assertEquals(asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged", "onNewIntent", "onPause", "onStop",
                "onDestroy"), calls(listener));
        // After destroy the activity must report finishing; the two Unity callbacks below must
        // then move the task to the back and kill the process, in that order.
        assertTrue(activity.isFinishing());

        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        activity.onUnityPlayerQuitted();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void shareCarriesTheCustomParam() {
        UnityPlayerActivity activity = launch().get();
        // shareAndroidText is static; it must start a chooser wrapping an ACTION_SEND intent whose
        // text ends with the custom download parameter.
        shareAndroidText();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("一起来挑战拼图大师！http://example.com/download?key=YOUR_DOWNLOAD_KEY", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weixinClickCopiesTheStudioAndOpensWeChat() {
        UnityPlayerActivity activity = launch().get();
        // The copy toast is posted, so idle runs it first; the clipboard must then hold the studio
        // name, and a new-task intent must target the chat app's launcher component.
        activity.weixinClick();
        idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("复制 Sample-Studio 成功"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Sample-Studio", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), intent.getComponent());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void toastsShowTheirText() {
        launch();
        // Each static helper posts its toast, and the toast's duration must match the helper's
        // name.
        showAndroidToastShort("short");
        idle(0);
        assertTrue(ShadowToast.showedToast("short") && ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_SHORT);
        showAndroidToastLong("long");
        idle(0);
        assertTrue(ShadowToast.showedToast("long") && ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG);
    }
}
