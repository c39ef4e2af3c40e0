package com.zeus.core.internal.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes info for upload: Base64 of its UTF-8 text.
 */
public final class InfoEncoder {

    public static String encode(String info) {
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
