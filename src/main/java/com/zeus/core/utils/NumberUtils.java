package com.zeus.core.utils;

public final class NumberUtils {

    /**
     * True when the text is non-empty and holds only the digits 0 to 9.
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
