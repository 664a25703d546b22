/*
 * Stand-in for the ad SDK (not the SDK): a rewarded video. Showing a ready one posts the callbacks of a
 * video watched to its end: play start, play end, reward, close. While closedBeforeReward is set,
 * the viewer closes it after play start.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStandInAd;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd extends ATStandInAd {
    public static boolean closedBeforeReward;

    private ATRewardVideoExListener mListener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        mListener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public void load() {
        request();
    }

    public void show(Activity activity, String scenario) {
        final ATAdInfo adInfo = use(scenario);
        if (adInfo == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdPlayStart(adInfo);
                if (!closedBeforeReward) {
                    mListener.onRewardedVideoAdPlayEnd(adInfo);
                    mListener.onReward(adInfo);
                }
                mListener.onRewardedVideoAdClosed(adInfo);
            }
        });
    }

    @Override
    protected void onLoaded() {
        mListener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        mListener.onRewardedVideoAdFailed(error);
    }
}
