package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player view. The engine is not rebuilt here: the view is a plain
 * coloured placeholder that takes every input event, and UnitySendMessage prints each message to
 * the game's scripts and keeps it in {@link #messages} for a reader.
 */
public class UnityPlayer extends FrameLayout {

    /** Every message sent to the game's scripts, as "object.method(arg)", oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        setBackgroundColor(0xFF1B3A5C);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        System.out.println("UnitySendMessage " + message);
        messages.add(message);
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void destroy() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }
}
