/*
 * Stand-in for the ad SDK (not the SDK): a splash ad. Each load answers at once, within any fetch timeout,
 * with onAdLoaded(false) or onNoAdError. Showing a ready one posts show, then dismiss with no
 * eye ad.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandInAd;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd extends ATStandInAd {
    private final ATSplashExListener mListener;

    public ATSplashAd(Context context, String placementId, String defaultAdSourceConfig, ATSplashExListener listener, int fetchAdTimeout) {
        super(placementId);
        mListener = listener;
    }

    /** The stand-in has no default ad source configuration to check. */
    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> localExtra) {
    }

    public void loadAd() {
        request();
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo adInfo = use(null);
        if (adInfo == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow(adInfo);
                mListener.onAdDismiss(adInfo, null);
            }
        });
    }

    public void onDestory() {
        destroy();
    }

    @Override
    protected void onLoaded() {
        mListener.onAdLoaded(false);
    }

    @Override
    protected void onLoadFailed(AdError error) {
        mListener.onNoAdError(error);
    }
}
