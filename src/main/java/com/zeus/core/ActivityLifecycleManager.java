/*
 * Forwards host Activity lifecycle callbacks first to one internal handler and then to a list of
 * registered listeners. A single shared instance holds that list. Each dispatch method runs under
 * the instance monitor and calls InnerActivityLifecycle before every listener, in registration
 * order. Back presses reverse this priority: listeners are asked first, and the internal handler
 * is asked only if none consumes the press. onDestroy notifies everyone and then empties the list,
 * so listeners must register again afterwards.
 */
package com.zeus.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.api.lifecycle.IActivityLifecycle;
import com.zeus.core.lifecycle.InnerActivityLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity生命周期管理
 */
public class ActivityLifecycleManager {

    private static final Object LOCK = new Object();
    private static ActivityLifecycleManager instance;

    /**
     * True only while onDestroy is dispatching: add or remove calls that a listener's onDestroy
     * makes on the same thread (the lock is reentrant) are no-ops, as the list is cleared after.
     */
    private boolean destroying;
    /** Each dispatch iterates a snapshot, so a listener may add or remove listeners from a callback. */
    private List<IActivityLifecycle> lifecycleListeners = new CopyOnWriteArrayList<>();

    private ActivityLifecycleManager() {
    }

    /**
     * The unlocked check is the fast path once the instance exists. The second check inside the
     * lock stops two first callers from each creating an instance.
     */
    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null and already-present listeners are ignored, so each listener gets a given callback once.
     * Registration is also dropped while onDestroy is dispatching.
     */
    public synchronized void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (destroying) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (lifecycleListeners.contains(listener)) {
            return;
        }
        lifecycleListeners.add(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch holds the same monitor that add and remove use, so a registration from another
        // thread waits until the dispatch finishes.
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onActivityResult(requestCode, resultCode, data);
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    // If a listener throws, the loop stops and the exception reaches the caller,
                    // so later listeners miss this callback.
                    lifecycleListener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * back键优先交给监听者处理，均未处理时再交给内部生命周期处理
     */
    public boolean onBackPressed() {
        synchronized (this) {
            if (lifecycleListeners == null) {
                return InnerActivityLifecycle.getInstance().onBackPressed();
            }

            // Stops at the first listener that returns true. Later listeners and the internal
            // handler are then not asked.
            for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                if (lifecycleListener.onBackPressed()) {
                    return true;
                }
            }
            // Reached only when no listener consumed the press. The internal handler's answer
            // becomes the return value.
            return InnerActivityLifecycle.getInstance().onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onConfigurationChanged(newConfig);
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    public void onCreate(Activity activity) {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onCreate(activity);
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onCreate(activity);
                }
            }
        }
    }

    public void onDestroy() {
        synchronized (this) {
            destroying = true;
            InnerActivityLifecycle.getInstance().onDestroy();
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onDestroy();
                }
                // Clearing after the loop, not during it, lets every listener receive onDestroy.
                // The manager then holds no listeners until new ones register.
                lifecycleListeners.clear();
            }
            // Reset so registration works again once teardown has completed.
            destroying = false;
        }
    }

    public void onNewIntent(Intent intent) {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onNewIntent(intent);
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onNewIntent(intent);
                }
            }
        }
    }

    public void onPause() {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onPause();
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onPause();
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public void onRestart() {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onRestart();
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onRestart();
                }
            }
        }
    }

    public void onResume() {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onResume();
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onResume();
                }
            }
        }
    }

    public void onStart() {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onStart();
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onStart();
                }
            }
        }
    }

    public void onStop() {
        synchronized (this) {
            InnerActivityLifecycle.getInstance().onStop();
            if (lifecycleListeners != null) {
                for (IActivityLifecycle lifecycleListener : lifecycleListeners) {
                    lifecycleListener.onStop();
                }
            }
        }
    }

    /**
     * Removing an absent listener changes nothing. Removing one during a dispatch does not stop
     * the current loop, which still reaches it because the loop iterates a snapshot.
     */
    public synchronized void removeActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (destroying) {
            return;
        }
        if (listener == null) {
            return;
        }
        lifecycleListeners.remove(listener);
    }

}
