/*
 * Two independent one-way flags; volatile makes a set on one thread visible to readers on other
 * threads, and nothing ever clears them.
 */
package com.zeus.core.internal.init;

/**
 * 初始化状态
 */
public final class InitState {

    private static volatile boolean init;
    private static volatile boolean zeusInit;

    public static boolean isInit() {
        return init;
    }

    public static void setInit() {
        init = true;
    }

    /**
     * True once ZeusPlatform.init has run.
     */
    public static boolean isZeusInit() {
        return zeusInit;
    }

    public static void setZeusInit() {
        zeusInit = true;
    }
}
