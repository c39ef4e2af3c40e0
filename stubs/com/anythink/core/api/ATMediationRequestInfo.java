package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: a request that names the network and
 * its placement to fill an ad from.
 */
public abstract class ATMediationRequestInfo {

    final int networkFirmId;
    final String networkPlacementId;
    String adSourceId;

    protected ATMediationRequestInfo(int networkFirmId, String networkPlacementId) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
