/*
 * Plays one full session in order: a splash ad, an interstitial, a rewarded video, a banner and a
 * WeChat login. Each step waits until the game has its result before the next begins.
 */
package com.bravilio.KeepPet;

import android.content.Intent;

import com.bravilio.KeepPet.ads.BannerAdShowActivity;
import com.bravilio.KeepPet.ads.InterstitialAdShowActivity;
import com.bravilio.KeepPet.ads.RewardVideoAdShowActivity;
import com.bravilio.KeepPet.ads.SplashAdShowActivity;
import com.common.sdk.WXSDK;
import com.common.util.NetworkUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wechat.WeChatApiServer;

/**
 * The start: does the game's part once, under Robolectric, and prints every Log line. The lines
 * tagged UnityPlayer are what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void play() throws Exception {
        // Sending the log to standard output lets the run be read as it happens.
        ShadowLog.stream = System.out;
        Game.start();

        SplashAdShowActivity.init("splash_home");
        Robolectric.buildActivity(SplashAdShowActivity.class).setup();
        Game.waitFor("OnSplashAdShowFinished");

        InterstitialAdShowActivity.init("interstitial_level");
        // Preloading and then idling lets the load finish before the screen opens, so the ad is
        // ready to show.
        InterstitialAdShowActivity.preloadAd();
        Game.idle();
        Robolectric.buildActivity(InterstitialAdShowActivity.class, new Intent().putExtra("scenario", "level_end")).setup();
        Game.waitFor("OnInterstitialAdShowFinished");

        RewardVideoAdShowActivity.init("reward_coins", "player_1", "coins=100");
        RewardVideoAdShowActivity.preloadAd();
        Game.idle();
        Robolectric.buildActivity(RewardVideoAdShowActivity.class, new Intent().putExtra("scenario", "double_coins")).setup();
        Game.waitFor("OnRewardVideoAdShowFinished");

        Robolectric.buildActivity(BannerAdShowActivity.class, new Intent().putExtra("placementId", "banner_home")).setup();
        Game.idle();
        // Manager has no banner result to wait for, so the banner is idled once and then closed.
        BannerAdShowActivity.closeAd();

        WeChatApiServer server = new WeChatApiServer("wx_app", "wx_secret");
        // The property sends the login's API calls to the local server. It must be set before
        // WeChat's answer arrives, since those calls start then.
        System.setProperty(NetworkUtil.WX_API_HOST, server.url());
        WXSDK.init("wx_app", "wx_secret");
        // signIn returns the code that is handed in below as WeChat's answer for this profile.
        String code = server.signIn(new JSONObject().put("nickname", "小明").put("sex", "1").put("province", "广东")
                .put("city", "深圳").put("country", "CN").put("headimgurl", "https://example.com/head.png"));
        Game.answerFromWeChat(BaseResp.ErrCode.ERR_OK, code);
        Game.waitFor("SendWXLoginBack");
        server.stop();
    }
}
