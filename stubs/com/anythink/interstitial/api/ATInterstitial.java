/*
 * Stand-in for the ad SDK (not the SDK): an interstitial. Showing a ready one posts the callbacks of an ad
 * watched to its end: show, video start, video end, close.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandInAd;
import com.anythink.core.api.AdError;

/**
 * Shows nothing and ignores the activity, unlike the SDK, which opens the ad full screen;
 * setAdDownloadListener drops the listener the SDK would send download progress to.
 */
public class ATInterstitial extends ATStandInAd {
    private ATInterstitialExListener mListener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialExListener listener) {
        mListener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void load() {
        request();
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String scenario) {
        final ATAdInfo adInfo = use(scenario);
        if (adInfo == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialAdShow(adInfo);
                mListener.onInterstitialAdVideoStart(adInfo);
                mListener.onInterstitialAdVideoEnd(adInfo);
                mListener.onInterstitialAdClose(adInfo);
            }
        });
    }

    @Override
    protected void onLoaded() {
        mListener.onInterstitialAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        mListener.onInterstitialAdLoadFail(error);
    }
}
