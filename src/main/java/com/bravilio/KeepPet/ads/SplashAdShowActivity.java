/*
 * Runs a full-screen splash ad screen that either shows a cached splash ad at once or requests
 * one, then reports a JSON result to Manager.OnSplashAdShowFinished and finishes. init must run
 * first: it builds the shared static ad object with a 5000 ms fetch timeout and the display size
 * as load extras, and onCreate uses that object without a null check. Load timeout, no-ad error,
 * dismissal and a show exception all lead to jumpToMainActivity. That method works with onResume
 * and onPause through the canJump and hasHandleJump flags, so the report and finish happen once
 * and are deferred while the screen is paused. onDestroy releases the ad object, so init must run
 * again before the screen opens next.
 */
package com.bravilio.KeepPet.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashExListener;
import com.anythink.splashad.api.ATSplashEyeAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.common.manager.Manager;
import com.common.sdk.BuglySDK;
import com.bravilio.KeepPet.R;
import com.bravilio.KeepPet.ads.gdt.DownloadApkConfirmDialogWebView;
import com.bravilio.KeepPet.ads.zoomout.SplashZoomOutManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static so the listener built in init, which holds no screen reference, can reach
 * the screen stored by setActivity.
 */
public class SplashAdShowActivity extends Activity{
    private static String TAG = "JJJ_SplashAdShowActivity";

    private static ATSplashAd mSplashAd;
    private static Activity mActivity;
    private static FrameLayout mContainer;
    /**
     * Set once the result has been reported and finish called; reset in onCreate so each showing
     * reports once.
     */
    static boolean hasHandleJump;
    /**
     * Gate for jumpToMainActivity: false from onCreate until the first onResume and again while
     * paused. A jump request that finds it false only sets it and returns, and the next onResume
     * then performs the jump.
     */
    static boolean canJump;
    //Splash ad fetch timeout in ms
    private final static int AD_TIME_OUT = 5000;

    /**
     * mNeedShowAd stays true from onCreate until an ad is shown or onDestroy runs. A late load
     * therefore never shows twice or into a destroyed screen.
     */
    private static boolean mNeedShowAd;
    /**
     * Checked in onCreate before requesting a load and cleared in onAdLoaded.
     */
    private static boolean mLoadingAd;
    /**
     * Ad info text saved by onAdShow; non-null means an ad was shown since onCreate, which decides
     * the reported status.
     */
    private static String mData;

    /**
     * Optional hook run at the end of each onCreate, after the show or load has been started.
     */
    private static OnCreateListener mOnCreate;

    public static void setOnCreate(OnCreateListener onCreate) {
        mOnCreate = onCreate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_ad_show);
        setActivity(this);
        // The ad renders into this container, kept static so onAdLoaded can show into it after a
        // later load.
        mContainer = findViewById(R.id.splash_ad_container);
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        //set Splash AD size
        int orientation = getResources().getConfiguration().orientation;
        // The current orientation is locked, and any other value is treated as portrait. Every
        // branch sizes the container to the full display.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height =  getResources().getDisplayMetrics().heightPixels;
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height =  getResources().getDisplayMetrics().heightPixels;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height =  getResources().getDisplayMetrics().heightPixels;
        }
        // Per-showing state is reset here because the static fields outlive the previous screen.
        hasHandleJump = false;
        canJump = false;
        mData = null;

        mNeedShowAd = true;

        // A cached ad is shown at once; otherwise onAdLoaded shows it when the load completes, as
        // long as mNeedShowAd is still true then.
        if (mSplashAd.isAdReady()) {
            Log.i(TAG, "SplashAd is ready to show.");
            mNeedShowAd = false;
            // An exception from show is reported and logged, and the screen leaves without an ad.
            try{
                mSplashAd.show(getActivity(), mContainer);
            }
            catch (Exception ex)
            {
                BuglySDK.postCatchedException(ex);
                Log.i(TAG, "SplashAd is ready to show. Exception"+ex.getMessage());
                jumpToMainActivity();
            }
        } else if (!mLoadingAd){
            Log.i(TAG, "SplashAd isn't ready to show, start to request.");
            mSplashAd.loadAd();
        }

        if (mOnCreate != null){
            mOnCreate.onCreate();
        }
    }

    public static void setActivity(Activity activity){
        mActivity = activity;
    }

    public static Activity getActivity(){
        return mActivity;
    }

    public static void init(String placement_id){
        Log.i(TAG, "init ad");
        Activity activity = Manager.getActivity();
        // The listener receives the load and display events for this object, and AD_TIME_OUT is
        // passed as the fetch timeout.
        mSplashAd = new ATSplashAd(activity, placement_id, null, new ATSplashExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                Log.i(TAG, "onDeeplinkCallback:" + entity.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                /**
                 * Shows a confirm dialog before a GDT app download starts.
                 */
                if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
                    GDTDownloadFirmInfo gdtDownloadFirmInfo = (GDTDownloadFirmInfo) networkConfirmInfo;
                    new DownloadApkConfirmDialogWebView(context, gdtDownloadFirmInfo.appInfoUrl, gdtDownloadFirmInfo.confirmCallBack).show();
                    Log.i(TAG, "nonDownloadConfirm open confirm dialog");
                }
            }

            /**
             * Called when the SplashAd data has loaded.
             * Shows the ad right away unless the load timed out.
             *
             * @param isTimeout if AD Data request time out.
             */
            @Override
            public void onAdLoaded(boolean isTimeout) {
                Log.i(TAG, String.format("onAdLoaded：isTimeout: %s", isTimeout));

                // A load flagged as timed out is not shown; clearing mNeedShowAd before showing
                // keeps a second load result from showing again.
                if (!isTimeout && mNeedShowAd) {
                    mNeedShowAd = false;
                    mSplashAd.show(getActivity(), mContainer);
                }

                mLoadingAd = false;
            }

            /**
             * 加载广告超时，最终都会回调这个方法
             */
            @Override
            public void onAdLoadTimeout() {
                Log.i(TAG, "SplashAd load timeout");

                jumpToMainActivity();
            }

            /**
             * 加载广告出错了，最终也会回调这个方法
             * @param error  错误信息
             */
            @Override
            public void onNoAdError(AdError error) {
                Log.i(TAG, "onNoAdError---------:" + error.getFullErrorInfo());

                jumpToMainActivity();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                // Recording the info marks this showing as successful for the report built in
                // jumpToMainActivity.
                mData = entity.toString();
                Log.i(TAG, "onAdShow:\n" + mData);
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                Log.i(TAG, "onAdClick:\n" + entity.toString());
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
                Log.i(TAG, "onAdDismiss:\n" + entity.toString());
                // Any eye ad is destroyed and the local set to null before the call below, so
                // showSplashEyeAd receives null here and goes straight to jumpToMainActivity.
                if (splashEyeAd != null) {
                    Log.i(TAG, "有点睛开屏显示");
                    splashEyeAd.destroy();
                    splashEyeAd = null;
                }
                showSplashEyeAd(splashEyeAd);
                // Starts loading the next splash ad on the shared object once this one is
                // dismissed.
                mSplashAd.loadAd();
            }
        }, AD_TIME_OUT);
        
        // Set width and height space for fetch AD
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Map<String, Object> local_map = new HashMap<String, Object>();
        local_map.put("key_width", width);
        local_map.put("key_height", height);
        local_map.put("ad_click_confirm_status", true);
        mSplashAd.setLocalExtra(local_map);

        ATSplashAd.checkSplashDefaultConfigList(activity, placement_id, null);
    }
    
    /**
     * With a null argument it only leaves the screen; otherwise it plays the zoom-out animation
     * and leaves when the eye ad reports its own dismissal.
     */
    private static void showSplashEyeAd(final IATSplashEyeAd splashEyeAd) {
        if (splashEyeAd == null) {
            jumpToMainActivity();
            return;
        }
        Activity activity = getActivity();
        splashEyeAd.show(activity, null, new ATSplashEyeAdListener() {
            @Override
            public void onAnimationStart(View customView) {
                final SplashZoomOutManager splashZoomOutManager = SplashZoomOutManager
                        .getInstance(getActivity().getApplicationContext());
                //设置缩放结束后小开屏最终的大小，需要在start动画前调用
                int[] suggestedSize = splashEyeAd.getSuggestedSize(getActivity().getApplicationContext());
                // A null suggestion leaves the zoom manager's size unchanged.
                if (suggestedSize != null) {
                    splashZoomOutManager.setSplashEyeAdViewSize(suggestedSize[0], suggestedSize[1]);
                }

                splashZoomOutManager.setSplashInfo(customView, getActivity().getWindow().getDecorView());
                ViewGroup root = getActivity().findViewById(android.R.id.content);
                // The content root serves as both container arguments; when the animation ends the
                // eye ad is told it has finished.
                splashZoomOutManager.startZoomOut(customView, root, root, new SplashZoomOutManager.AnimationCallBack() {
                    @Override
                    public void animationEnd() {
                        Log.i(TAG, "animationEnd---------: eye ad");
                        splashEyeAd.onFinished();
                    }

                    @Override
                    public void animationStart(int animationTime) {

                    }

                });
            }

            @Override
            public void onAdDismiss(boolean isByUser, String data) {
                Log.i(TAG, "onAdDismiss---------: eye ad");
                //点睛开屏消失
                SplashZoomOutManager.getInstance(getActivity().getApplicationContext()).clearStaticData();
                // Zoom data is cleared and the eye ad destroyed before jumping, since the jump
                // finishes the screen.
                splashEyeAd.destroy();
                jumpToMainActivity();
            }
        });
    }

    /**
     * Trace: after onCreate canJump is false, the first onResume finds it false and sets it true,
     * and a dismissal then passes both checks, reports and finishes. If a request comes while
     * paused, it only sets canJump and returns, and the next onResume calls back in to finish the
     * jump.
     */
    private static void jumpToMainActivity(){
        if (!canJump){
            canJump = true;
            return;
        }
        if(!hasHandleJump){
            hasHandleJump = true;
            try{
                JSONObject json = new JSONObject();
                // Status is true only when onAdShow ran, and adInfo is added only then; with no ad
                // shown the result is {"status":false}.
                json.put("status", mData != null);
                if (mData != null)
                    json.put("adInfo", mData);
                String jsonString = json.toString();
                Manager.getInstance().OnSplashAdShowFinished(jsonString);
            } catch (JSONException e){
                BuglySDK.postCatchedException(e);
                Log.e(TAG, e.getMessage());
            }
            Log.i(TAG, "finish");
            // Finishes whichever screen setActivity last stored.
            getActivity().finish();
        }
    }

    /**
     * Resolves a resource id by name and type within the stored activity's package; getIdentifier
     * returns 0 when nothing matches.
     */
    private static int getResources(String name, String root) {
        return getActivity().getResources().getIdentifier(name, root, getActivity().getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume canJump is still false from onCreate, so nothing happens; after a
        // request arrived while paused, this resume completes the jump.
        if (canJump){
            jumpToMainActivity();
        }
        canJump = true;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Jump requests that arrive while paused only re-arm canJump instead of finishing the
        // screen.
        canJump = false;
    }
    
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Stops a late onAdLoaded from showing into this destroyed screen.
        mNeedShowAd = false;

        if (mSplashAd != null) {
            // Releases the shared ad object and nulls it, so init must run again before onCreate
            // is reached next.
            mSplashAd.onDestory();
            mSplashAd = null;
        }
    }

    /**
     * Lets other code run a step each time the splash screen is created.
     */
    public interface OnCreateListener {
        void onCreate();
    }
}
