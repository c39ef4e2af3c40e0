/*
 * Callback contract that mirrors the Android Activity lifecycle; listeners added to
 * ActivityLifecycleManager receive these calls, which ZeusPlatform.Lifecycle forwards, and only
 * onCreate is given the activity.
 */
package com.zeus.core.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期
 */
public interface IActivityLifecycle {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * True when the back key is taken.
     */
    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
