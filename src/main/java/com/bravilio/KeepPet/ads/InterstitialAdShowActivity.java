/*
 * Shows an interstitial ad through a host activity and reports each outcome to Manager as a JSON
 * string. init must run first: it locks the orientation of the Manager activity, creates the
 * shared ad object with screen size extras, and attaches listeners. The host's onCreate stores
 * itself through setActivity and calls showAd. showAd either shows a ready ad or starts a load and
 * reports failure at once. Close, load failure and video error each finish the host through hideAd
 * and send a JSON result, whose status is true only on close.
 */
package com.bravilio.KeepPet.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.common.manager.Manager;
import com.common.sdk.BuglySDK;
import com.bravilio.KeepPet.R;
import com.bravilio.KeepPet.ads.gdt.DownloadApkConfirmDialogWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdShowActivity extends Activity {
    private static String TAG = "JJJ_InterstitialAdShowActivity";
    /**
     * Activity that shows the ad and is finished by hideAd. It is static, so all callers share it,
     * and it is set to null after a finish.
     */
    private static Activity mActivity;
    /**
     * Shared ad object created by init. preloadAd and showAd dereference it without a null check,
     * so they need init first.
     */
    private static ATInterstitial mInterstitialAd;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video);
        String scenario = getIntent().getStringExtra("scenario");
        // Stored before showAd because showAd displays the ad on the stored activity.
        setActivity(this);
        // A missing scenario extra arrives as null, which showAd treats like an empty one.
        showAd(scenario);
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns null until onCreate stores the host, and again after hideAd clears it.
     */
    public static Activity getActivity() {
        return mActivity;
    }

    public static void init(String placementId) {
        int heightPixels;
        // The orientation is read from and locked on the Manager activity, not on the ad host.
        Activity activity = Manager.getActivity();
        int orientation = activity.getResources().getConfiguration().orientation;
        int widthPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Locking to the sensor variant of the current orientation keeps the ad in that
            // orientation while still allowing its reverse.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Width and height are read right after the request, in the same call, and are put
            // into the local extras below.
            widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
            heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        } else {
            // Any other value, such as undefined, is treated as portrait too.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
                heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
                heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
            }
        }
        // Each init replaces the previous ad object and its listeners.
        mInterstitialAd = new ATInterstitial(activity, placementId);
        Map<String, Object> map = new HashMap<>();
        // These extras are handed to the ad object; the two size keys carry the pixel values read
        // above.
        map.put("is_use_rewarded_video_as_interstitial", true);
        map.put("key_width", widthPixels);
        map.put("key_height", heightPixels);
        mInterstitialAd.setLocalExtra(map);
        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                // Only this network's confirm info opens the dialog; other confirm types get no
                // handling here.
                if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
                    GDTDownloadFirmInfo downloadFirmInfo = (GDTDownloadFirmInfo) networkConfirmInfo;
                    new DownloadApkConfirmDialogWebView(context, downloadFirmInfo.appInfoUrl, downloadFirmInfo.confirmCallBack).show();
                    Log.i(TAG, "nonDownloadConfirm open confirm dialog");
                }
            }

            @Override
            public void onInterstitialAdLoaded() {
                Log.i(TAG, "onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                try {
                    // For a load failure the reported string is {"status":false,"adError":<full
                    // error info>}.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", false);
                    jsonObject.put("adError", adError.getFullErrorInfo());
                    String jsonString = jsonObject.toString();
                    Log.i(TAG, "onInterstitialAdLoadFail:\n" + jsonString);
                    // hideAd runs before the Manager callback, so the host is already finishing
                    // when Manager gets the result.
                    hideAd();
                    Manager.getInstance().OnInterstitialAdShowFinished(jsonString);
                } catch (JSONException e) {
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdClicked:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdShow:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                // The next ad is loaded before the result is reported, so a later showAd can find
                // one ready.
                mInterstitialAd.load();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // True marks a completed show; only this callback sends it, with the ad info
                    // as text.
                    jsonObject.put("status", true);
                    jsonObject.put("adInfo", adInfo.toString());
                    String jsonString = jsonObject.toString();
                    Log.i(TAG, "onInterstitialAdClose:\n" + jsonString);
                    hideAd();
                    Manager.getInstance().OnInterstitialAdShowFinished(jsonString);
                } catch (JSONException e) {
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdVideoStart:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                Log.i(TAG, "onInterstitialAdVideoEnd:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                try {
                    // A video error is reported the same way as a load failure, with status false.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", false);
                    jsonObject.put("adError", adError.getFullErrorInfo());
                    String jsonString = jsonObject.toString();
                    Log.i(TAG, "onInterstitialAdVideoError:\n" + jsonString);
                    hideAd();
                    Manager.getInstance().OnInterstitialAdShowFinished(jsonString);
                } catch (JSONException e) {
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        // The download listener only logs progress and has no effect on the result sent to
        // Manager.
        mInterstitialAd.setAdDownloadListener(new ATAppDownloadListener() {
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

    public static void preloadAd() {
        // Loads only when no ad is ready, so a ready ad is kept as is.
        if (!mInterstitialAd.isAdReady()) {
            mInterstitialAd.load();
            Log.i(TAG, "preloadAd");
        }
    }

    public static void showAd(String scenario) {
        // A ready ad is shown on the stored host activity; a null or empty scenario picks the show
        // call without one.
        if (mInterstitialAd.isAdReady()) {
            Log.i(TAG, "isAdReady True");
            if (scenario != null && scenario.length() > 0) {
                // Returns right after show; the result comes later through the listener's close or
                // error callback.
                mInterstitialAd.show(getActivity(), scenario);
                return;
            } else {
                mInterstitialAd.show(getActivity());
                return;
            }
        }
        // No ad is ready, so this starts a load and closes the host with status false. If that
        // load fails, onInterstitialAdLoadFail reports status false to Manager as well.
        Log.i(TAG, "isAdReady False");
        mInterstitialAd.load();
        hideAd();
        // The fixed JSON has the same shape as the one built in the listeners, with a constant
        // error text.
        Manager.getInstance().OnInterstitialAdShowFinished("{\"status\":false,\"adError\":\"isAdReady False\"}");
    }

    private static void hideAd() {
        Activity activity = getActivity();
        // Only finish when the stored activity is this ad host activity
        if (activity != null && activity.getLocalClassName().contains(InterstitialAdShowActivity.class.getSimpleName())) {
            // Clearing the stored activity after the finish makes a second hideAd call do nothing.
            activity.finish();
            setActivity(null);
        }
    }
}
