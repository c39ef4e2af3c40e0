/*
 * Checks whether text is a number by delegating to NumberUtils.
 */
package com.zeus.config.time;

import com.zeus.core.utils.NumberUtils;

public final class DigitUtils {

    public static boolean isNumber(String text) {
        return NumberUtils.isNumber(text);
    }
}
