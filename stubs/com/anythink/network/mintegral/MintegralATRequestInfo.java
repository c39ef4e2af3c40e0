package com.anythink.network.mintegral;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a request filled by network 6.
 */
public class MintegralATRequestInfo extends ATMediationRequestInfo {

    public MintegralATRequestInfo(String appId, String appKey, String placementId, String unitId) {
        super(6, unitId);
    }
}
