/*
 * Stand-in for the ad SDK (not the SDK): what is known of the ad that showed.
 */
package com.anythink.core.api;

import java.util.Map;

public class ATAdInfo {
    private final String placementId;
    private final String scenario;
    private final Map<String, Object> localExtra;

    public ATAdInfo(String placementId, String scenario, Map<String, Object> localExtra) {
        this.placementId = placementId;
        this.scenario = scenario;
        this.localExtra = localExtra;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + (scenario == null ? "" : ", scenario=" + scenario)
                + ", localExtra=" + localExtra + "}";
    }
}
