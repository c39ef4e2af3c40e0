package com.anythink.network.gdt;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a request filled by network 8.
 */
public class GDTATRequestInfo extends ATMediationRequestInfo {

    public GDTATRequestInfo(String appId, String unitId) {
        super(8, unitId);
    }
}
