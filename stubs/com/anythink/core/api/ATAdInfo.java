package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK, which is not rebuilt here: what a shown ad tells about the
 * network that filled it.
 */
public class ATAdInfo {

    private final int networkFirmId;
    private final String adsourceId;
    private final String networkPlacementId;

    public ATAdInfo(ATMediationRequestInfo requestInfo) {
        networkFirmId = requestInfo == null ? 0 : requestInfo.networkFirmId;
        adsourceId = requestInfo == null ? "" : requestInfo.adSourceId;
        networkPlacementId = requestInfo == null ? "" : requestInfo.networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
