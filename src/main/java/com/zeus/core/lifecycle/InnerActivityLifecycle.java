package com.zeus.core.lifecycle;

import android.app.Activity;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.sdk.ad.AresAdSdk;

/**
 * The platform's own lifecycle listener, told of each event before the registered ones, and asked
 * of Back after them.
 */
public class InnerActivityLifecycle extends ActivityLifecycleAdapter {

    private static final InnerActivityLifecycle instance = new InnerActivityLifecycle();

    private InnerActivityLifecycle() {
    }

    public static InnerActivityLifecycle getInstance() {
        return instance;
    }

    /**
     * The ads live as long as the activity.
     */
    @Override
    public void onCreate(Activity activity) {
        AresAdSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy() {
        AresAdSdk.getInstance().onDestroy();
    }
}
