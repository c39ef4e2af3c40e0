package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: the state of an ad's load.
 */
public class ATAdStatusInfo {

    private final boolean loading;

    public ATAdStatusInfo(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
