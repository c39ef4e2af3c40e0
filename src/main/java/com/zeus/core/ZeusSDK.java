/*
 * Process-wide singleton holding the activity passed to init and that activity's application
 * context. Both getters return null until init runs, and each later init replaces both values.
 */
package com.zeus.core;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context and the current activity, set by ZeusPlatform.init.
 */
public class ZeusSDK {

    private static final ZeusSDK instance = new ZeusSDK();
    private Context context;
    private Activity activity;

    private ZeusSDK() {
    }

    public static ZeusSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }
}
