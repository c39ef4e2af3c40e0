/*
 * Single-method callback; gotoMarket calls onReward with an empty string.
 */
package com.zeus.core.api.base;

public interface OnRewardCallback {

    void onReward(String data);
}
