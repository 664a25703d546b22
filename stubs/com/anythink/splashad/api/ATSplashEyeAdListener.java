/*
 * Stand-in for the ad SDK (not the SDK): what the small ad left after a splash tells its host.
 */
package com.anythink.splashad.api;

import android.view.View;

public interface ATSplashEyeAdListener {
    void onAnimationStart(View customView);

    void onAdDismiss(boolean isByUser, String data);
}
