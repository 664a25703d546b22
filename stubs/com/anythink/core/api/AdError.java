/*
 * Stand-in for the ad SDK (not the SDK): why an ad could not load or play.
 */
package com.anythink.core.api;

public class AdError {
    private final String info;

    private AdError(String info) {
        this.info = info;
    }

    /** The error of a load for a placement id that is null or empty, or null for any other. */
    public static AdError ofPlacement(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("no ad for placement id '" + placementId + "'") : null;
    }

    public String getFullErrorInfo() {
        return info;
    }
}
