package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: why an ad failed.
 */
public class AdError {

    /** The only failure the stand-in knows: a load without a placement id. */
    public static final AdError NO_PLACEMENT = new AdError("3001", "placement id is empty");

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String printStackTrace() {
        return "code[" + code + "],desc[" + desc + "]";
    }
}
