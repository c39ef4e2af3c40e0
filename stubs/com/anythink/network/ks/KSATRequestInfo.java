package com.anythink.network.ks;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a request filled by network 28.
 */
public class KSATRequestInfo extends ATMediationRequestInfo {

    public KSATRequestInfo(String appId, String positionId) {
        super(28, positionId);
    }
}
