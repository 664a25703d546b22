/*
 * Stand-in for the ad SDK (not the SDK): a banner. loadAd answers on the main looper: a null or empty
 * placement id fails, any other loads and shows, drawn as a plain grey strip. No download
 * listener is called, as the stand-in downloads nothing.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends View {
    private String mPlacementId;
    private ATBannerExListener mListener;
    private boolean mDestroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        mListener = listener;
    }

    /** The listener given, for a test to fire what the stand-in never fires itself. */
    public ATBannerExListener getBannerAdListener() {
        return mListener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                AdError error = AdError.ofPlacement(mPlacementId);
                if (error != null) {
                    mListener.onBannerFailed(error);
                    return;
                }
                setBackgroundColor(Color.LTGRAY);
                mListener.onBannerLoaded();
                mListener.onBannerShow(new ATAdInfo(mPlacementId, null, null));
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
