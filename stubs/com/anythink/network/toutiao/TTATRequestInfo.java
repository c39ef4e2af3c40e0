package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a request filled by network 15.
 */
public class TTATRequestInfo extends ATMediationRequestInfo {

    public TTATRequestInfo(String appId, String slotId, boolean isTemplate) {
        super(15, slotId);
    }
}
