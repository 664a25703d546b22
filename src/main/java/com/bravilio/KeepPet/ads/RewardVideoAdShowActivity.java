/*
 * Shows a rewarded video ad on its own screen and reports a JSON result string to
 * Manager.OnRewardVideoAdShowFinished. init builds the shared static ad object and its listeners.
 * It must run before preloadAd, showAd or the screen's onCreate, which all use that object.
 * onCreate stores the screen in the static activity slot and calls showAd with the intent's
 * scenario extra. Reward, load failure, play failure, a close before reward and a not-ready ad
 * each go through hideAd and a report, and only the reward path reports status true. After any
 * close the ad is loaded again for the next showing.
 */
package com.bravilio.KeepPet.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.common.manager.Manager;
import com.common.sdk.BuglySDK;
import com.bravilio.KeepPet.R;
import com.bravilio.KeepPet.ads.gdt.DownloadApkConfirmDialogWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and helpers are static so the listener built in init, which holds no screen reference,
 * can find and finish the screen stored by setActivity.
 */
public class RewardVideoAdShowActivity extends Activity {
    private static String TAG = "JJJ_RewardVideoAdShowActivity";
    
    /**
     * Created only by init and null until then; every method here that touches it assumes init has
     * already run.
     */
    private static ATRewardVideoAd mRewardVideoAd;
    /**
     * Set by onCreate and cleared by hideAd; the closed callback reads it to tell whether a result
     * was already reported for this showing.
     */
    private static Activity mActivity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        // Passed unchanged to show as the scenario; null if the starting intent set no such extra.
        String scenario = intent.getStringExtra("scenario");
        
        // Must come before showAd, which shows on the activity stored here and may finish it.
        setActivity(this);
        showAd(scenario);
    }
    
    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }
    
    public static void init(String placement_id, String user_id, String custom_data){
        // Replaces any earlier ad object and, with it, the listeners set below; the context is the
        // Manager's activity, not this screen.
        mRewardVideoAd = new ATRewardVideoAd(Manager.getActivity(), placement_id);
        Map<String, Object> localMap = new HashMap<>();
        //Map to pass the user id and custom data to backend.
        localMap.put("user_id", user_id);
        localMap.put("user_custom_data", custom_data);
        mRewardVideoAd.setLocalExtra(localMap);

        mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                /**
                 * Shows a confirm dialog before a GDT app download starts.
                 */
                if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
                    GDTDownloadFirmInfo gdtDownloadFirmInfo = (GDTDownloadFirmInfo) networkConfirmInfo;
                    // The SDK's confirm callback is handed to the dialog; confirm info of any
                    // other type is ignored here.
                    new DownloadApkConfirmDialogWebView(context, gdtDownloadFirmInfo.appInfoUrl, gdtDownloadFirmInfo.confirmCallBack).show();
                    Log.i(TAG, "nonDownloadConfirm open confirm dialog");
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                // Result shape is {"status":false,"errorCode":<full error text>}; if building it
                // throws, both hideAd and the report are skipped and only the error is posted and
                // logged.
                try{
                    JSONObject json = new JSONObject();
                    json.put("status", false);
                    json.put("errorCode", errorCode.getFullErrorInfo());
                    String jsonString = json.toString();
    
                    Log.i(TAG, "onRewardedVideoAdFailed: " + jsonString);
                    // Finishing first also clears the activity slot, so the closed callback that
                    // may follow reports nothing more.
                    hideAd();
                    Manager.getInstance().OnRewardVideoAdShowFinished(jsonString);
                } catch (JSONException e){
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                try{
                    JSONObject json = new JSONObject();
                    json.put("status", false);
                    json.put("errorCode", errorCode.getFullErrorInfo());
                    // Unlike the load-failure result, the ad info text is added next to the error.
                    json.put("adInfo", entity.toString());
                    String jsonString = json.toString();
                    
                    Log.i(TAG, "onRewardedVideoAdPlayFailed: " + jsonString);
                    hideAd();
                    Manager.getInstance().OnRewardVideoAdShowFinished(jsonString);
                } catch (JSONException e){
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
                // Still open here means the video was closed before its reward: report status false.
                if (getActivity() != null) {
                    try{
                        JSONObject json = new JSONObject();
                        json.put("status", false);
                        json.put("adInfo", entity.toString());
                        String jsonString = json.toString();
                        hideAd();
                        Manager.getInstance().OnRewardVideoAdShowFinished(jsonString);
                    } catch (JSONException e){
                        BuglySDK.postCatchedException(e);
                        Log.e(TAG, e.getMessage());
                    }
                }
                //reload the ad once it has closed
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
            }

            @Override
            public void onReward(ATAdInfo entity) {
                try{
                    JSONObject json = new JSONObject();
                    // This is the only path that reports status true; the closed callback then
                    // finds the slot null and skips its own report.
                    json.put("status", true);
                    json.put("adInfo", entity.toString());
                    String jsonString = json.toString();
                    
                    Log.i(TAG, "onReward:\n " + jsonString);
                    hideAd();
                    Manager.getInstance().OnRewardVideoAdShowFinished(jsonString);
                } catch (JSONException e){
                    BuglySDK.postCatchedException(e);
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onAgainReward(ATAdInfo entity) {
                
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError errorCode, ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {

            }
        });

        // Download callbacks only log; they neither finish the screen nor report a result.
        mRewardVideoAd.setAdDownloadListener(new ATAppDownloadListener() {
            @Override
            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                //The download task has started.
                Log.i(TAG, "ATAdInfo:" + atAdInfo.toString()
                        + "\nonDownloadStart: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                //the download task has updated.
                Log.i(TAG, "ATAdInfo:" + atAdInfo.toString()
                        + "\nonDownloadUpdate: totalBytes: " + totalBytes + "\ncurrBytes:"
                        + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                // the download task has paused.
                Log.i(TAG, "ATAdInfo:" + atAdInfo.toString()
                        + "\nonDownloadPause: totalBytes: " + totalBytes + "\ncurrBytes:"
                        + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                //The download task has finished.
                Log.i(TAG, "ATAdInfo:" + atAdInfo.toString()
                        + "\nonDownloadFinish: totalBytes: " + totalBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                //The download task has failed.
                Log.i(TAG, "ATAdInfo:" + atAdInfo.toString()
                        + "\nonDownloadFail: totalBytes: " + totalBytes + "\ncurrBytes:"
                        + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
            }

            @Override
            public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                //the download task has installed.
                Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonInstalled:"
                        + "\nfileName:" + fileName + "\nappName:" + appName);
            }
        });
    }

    /**
     * Loads only when nothing is cached, so calling it over a ready ad starts no new request.
     */
    public static void preloadAd(){
        if (!mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.load();
            Log.i(TAG, "preloadAd");
        }
    }

    public static void showAd(String scenario){
        // Shows on whatever onCreate stored through setActivity, which is null if no reward screen
        // is open.
        if (mRewardVideoAd.isAdReady()) {
            Log.i(TAG, "isAdReady True");
            mRewardVideoAd.show(getActivity(), scenario);
        } else {
            // With nothing cached, a load starts for next time and the screen closes at once with
            // status false.
            Log.i(TAG, "isAdReady False");
            mRewardVideoAd.load();
            hideAd();
            // A fixed string in the same shape as the failure results, with the literal text
            // isAdReady False as errorCode.
            Manager.getInstance().OnRewardVideoAdShowFinished("{\"status\":false,\"errorCode\":\"isAdReady False\"}");
        }
    }
    
    /**
     * Finishes the stored activity only when its local class name contains this class's simple
     * name, so any other activity in the slot is neither finished nor cleared; with the slot null
     * it does nothing.
     */
    private static void hideAd(){
        Activity activity = getActivity();
        if (activity != null && activity.getLocalClassName().contains(RewardVideoAdShowActivity.class.getSimpleName())) {
            activity.finish();
            // Clearing the slot is what marks the result as already reported for
            // onRewardedVideoAdClosed.
            setActivity(null);
        }
    }
}
