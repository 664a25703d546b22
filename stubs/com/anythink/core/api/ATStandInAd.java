/*
 * Stand-in for the ad SDK (not the SDK): what its full-screen ad formats share. A load answers on the main looper:
 * a null or empty placement id fails, any other makes the ad ready. A show uses the ready ad up.
 * Nothing is delivered once the ad is destroyed.
 */
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class ATStandInAd {
    private final String placementId;
    private Map<String, Object> localExtra = new HashMap<>();
    private boolean ready;
    private boolean destroyed;

    protected ATStandInAd(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return ready;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected void request() {
        post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.ofPlacement(placementId);
                ready = error == null;
                if (ready) {
                    onLoaded();
                } else {
                    onLoadFailed(error);
                }
            }
        });
    }

    /** Uses the ready ad up and returns its info, or null when none is ready. */
    protected ATAdInfo use(String scenario) {
        if (!ready) {
            return null;
        }
        ready = false;
        return new ATAdInfo(placementId, scenario, localExtra);
    }

    protected void post(final Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callbacks.run();
                }
            }
        });
    }

    protected void destroy() {
        destroyed = true;
        ready = false;
    }
}
