/*
 * Lifecycle and reward events an ad reports to the game's listener.
 */
package com.zeus.sdk.ad.base;

public enum AdCallbackType {
    REQUEST_AD, READY_AD, ERROR_AD, SHOW_AD, CLICK_AD, CLOSE_AD, PLAY_FINISH, ON_REWARD, ON_REWARD_FAILED
}
