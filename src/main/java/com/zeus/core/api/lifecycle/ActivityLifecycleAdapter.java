/*
 * Abstract base that implements every IActivityLifecycle callback as a no-op, so a listener, such
 * as the one gotoMarket registers, overrides only the events it needs. onCreate is the only
 * callback that receives the activity itself, and onBackPressed returns false by default.
 */
package com.zeus.core.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Empty lifecycle listener: override only the events wanted. Back is not taken.
 */
public abstract class ActivityLifecycleAdapter implements IActivityLifecycle {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
