/*
 * Shows a banner ad inside a host activity that is started with a placement ID extra. onCreate
 * stores the activity in static state, then init builds the banner view and its listeners, and
 * showAd starts the load. The banner view and the host are static fields, so init must run before
 * showAd or closeAd can act on them. A failed load or a failed auto refresh calls closeAd. closeAd
 * finishes the host when one is stored and otherwise destroys the banner directly, and onDestroy
 * then releases the banner.
 */
package com.bravilio.KeepPet.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.common.manager.Manager;
import com.bravilio.KeepPet.R;
import com.bravilio.KeepPet.ads.gdt.DownloadApkConfirmDialogWebView;

public class BannerAdShowActivity extends Activity {
    private static String TAG = "JJJ_BannerAdShowActivity";
    /**
     * Host set in onCreate and cleared by closeAd. It stays null when init is called from another
     * activity, and closeAd then destroys the banner instead of finishing anything.
     */
    private static Activity mActivity;
    /**
     * Shared banner view. It is null before init and after a destroy, and each init call replaces
     * it.
     */
    private static ATBannerView mBannerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_banner);
        // Stored before init so that a failure callback arriving later can finish this activity
        // through closeAd.
        mActivity = this;
        // A missing extra gives a null placement ID, which is passed to the banner as is.
        init(this, getIntent().getStringExtra("placementId"));
        showAd();
    }

    public static void init(Activity activity, String placementId) {
        // The wrapper layout is built from the Manager activity's context, while the banner uses
        // the given activity.
        FrameLayout frameLayout = new FrameLayout(Manager.getActivity());
        mBannerView = new ATBannerView(activity);
        mBannerView.setPlacementId(placementId);
        // Full width and a fixed height of 200 pixels, since layout params are given in pixels.
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        frameLayout.addView(mBannerView);
        // addContentView lays the wrapper over the existing content instead of replacing the
        // layout set in onCreate.
        activity.addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mBannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo adInfo, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                // Only this network's confirm info opens the confirmation dialog; other confirm
                // types fall through with nothing done.
                if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
                    GDTDownloadFirmInfo downloadFirmInfo = (GDTDownloadFirmInfo) networkConfirmInfo;
                    new DownloadApkConfirmDialogWebView(context, downloadFirmInfo.appInfoUrl, downloadFirmInfo.confirmCallBack).show();
                    Log.i(TAG, "nonDownloadConfirm open confirm dialog");
                }
            }

            @Override
            public void onBannerLoaded() {
                Log.i(TAG, "onBannerLoaded");
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.i(TAG, "onBannerFailed: " + adError.getFullErrorInfo());
                // A failed load leaves nothing to show, so the host is closed.
                closeAd();
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerClicked:" + adInfo.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerShow:" + adInfo.toString());
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerClose:" + adInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                Log.i(TAG, "onBannerAutoRefreshed:" + adInfo.toString());
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.i(TAG, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
                // A failed refresh also closes the host, even if an earlier banner was showing.
                closeAd();
            }
        });
        mBannerView.setAdDownloadListener(new ATAppDownloadListener() {
            @Override
            public void onDownloadStart(ATAdInfo adInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "ATAdInfo:" + adInfo.toString() + "\nonDownloadStart: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadUpdate(ATAdInfo adInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "ATAdInfo:" + adInfo.toString() + "\nonDownloadUpdate: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadPause(ATAdInfo adInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "ATAdInfo:" + adInfo.toString() + "\nonDownloadPause: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadFinish(ATAdInfo adInfo, long totalBytes, String fileName, String appName) {
                Log.i(TAG, "ATAdInfo:" + adInfo.toString() + "\nonDownloadFinish: totalBytes: " + totalBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadFail(ATAdInfo adInfo, long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "ATAdInfo:" + adInfo.toString() + "\nonDownloadFail: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onInstalled(ATAdInfo adInfo, String fileName, String appName) {
                Log.i(TAG, "ATAdInfo:" + adInfo.toString() + "\nonInstalled:\nfileName:" + fileName + "\nappName:" + appName);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where closeAd, with no host stored, has already destroyed
        // the banner.
        if (mBannerView != null) {
            mBannerView.destroy();
            // Cleared so closeAd does not destroy it again.
            mBannerView = null;
        }
    }

    /**
     * Requires init first.
     */
    public static void showAd() {
        Log.i(TAG, "showAd");
        mBannerView.setVisibility(View.VISIBLE);
        mBannerView.loadAd();
    }

    public static void closeAd() {
        Log.i(TAG, "closeAd");
        // With a host stored, finishing it leads to onDestroy, which destroys the banner; without
        // a host, the banner is destroyed here.
        if (mActivity != null) {
            mActivity.finish();
            // Cleared so a second closeAd call goes to the banner branch instead of finishing
            // again.
            mActivity = null;
        } else {
            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
        }
    }
}
