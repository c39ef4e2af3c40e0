/*
 * Maps a network firm id to a fixed display name through a switch; any id outside the five cases,
 * including zero or negatives, gives "unknown", never null.
 */
package com.zeus.sdk.utils;

public class TopOnAdUtils {

    /**
     * The name of a TopOn network firm id.
     */
    public static String getNetWorkName(int networkFirmId) {
        switch (networkFirmId) {
            case 6:
                return "Mintegral";
            case 8:
                return "GDT";
            case 15:
                return "TouTiao";
            case 28:
                return "KS";
            case 29:
                return "Sigmob";
            default:
                return "unknown";
        }
    }
}
