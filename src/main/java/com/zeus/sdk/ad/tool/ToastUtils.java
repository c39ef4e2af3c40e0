/*
 * Each toast request is posted to the main looper with no delay, even from the main thread, so the
 * toast appears only after the current work returns; the posted task captures the context and
 * text.
 */
package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
