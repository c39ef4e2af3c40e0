package com.unity3d.player;

/**
 * Stand-in for the Unity engine's player lifecycle callbacks: the events the engine reports to
 * its host activity.
 */
public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
