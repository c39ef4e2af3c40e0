package com.anythink.network.sigmob;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a request filled by network 29.
 */
public class SigmobiATRequestInfo extends ATMediationRequestInfo {

    public SigmobiATRequestInfo(String appId, String appKey, String placementId) {
        super(29, placementId);
    }
}
