/*
 * Checks the rewarded video screen's result to the game: a reward carrying the user id and
 * scenario, a failed load, a video closed early, and no ready ad.
 */
package com.bravilio.KeepPet.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bravilio.KeepPet.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdShowActivityTest {

    @Before
    public void setUp() {
        Game.start();
    }

    @Test
    public void reportsTheRewardWithUserAndScenario() throws Exception {
        RewardVideoAdShowActivity.init("reward_1", "user_42", "gems");
        RewardVideoAdShowActivity.preloadAd();
        // Idling lets the preload finish before the screen opens.
        Game.idle();
        Intent intent = new Intent().putExtra("scenario", "double_coins");
        Activity host = Robolectric.buildActivity(RewardVideoAdShowActivity.class, intent).setup().get();
        Game.idle();

        JSONObject result = Game.received("OnRewardVideoAdShowFinished");
        assertTrue(result.getBoolean("status"));
        assertTrue(result.getString("adInfo").contains("user_42"));
        // The user id comes from init and the scenario from the intent; adInfo carries both.
        assertTrue(result.getString("adInfo").contains("scenario=double_coins"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void reportsAFailedLoad() throws Exception {
        RewardVideoAdShowActivity.init("", "user_42", "gems");
        RewardVideoAdShowActivity.preloadAd();
        Game.idle();

        JSONObject result = Game.received("OnRewardVideoAdShowFinished");
        assertFalse(result.getBoolean("status"));
        // Unlike the interstitial, this failure's text is under errorCode.
        assertTrue(result.getString("errorCode").contains("placement id"));
    }

    @Test
    public void aVideoClosedBeforeItsRewardReportsStatusFalse() throws Exception {
        RewardVideoAdShowActivity.init("reward_1", "user_42", "gems");
        RewardVideoAdShowActivity.preloadAd();
        Game.idle();
        // The static flag is turned off again in finally, so even a throwing setup can't leave it
        // on for the following tests.
        ATRewardVideoAd.closedBeforeReward = true;
        Activity host;
        try {
            // No idle follows, because the false status is already sent by the time setup returns.
            host = Robolectric.buildActivity(RewardVideoAdShowActivity.class).setup().get();
        } finally {
            ATRewardVideoAd.closedBeforeReward = false;
        }

        assertFalse(Game.received("OnRewardVideoAdShowFinished").getBoolean("status"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void reportsStatusFalseWhenNothingIsReady() throws Exception {
        RewardVideoAdShowActivity.init("reward_1", "user_42", "gems");
        // init alone loads nothing, so no ad is ready and the screen reports false and finishes
        // during setup.
        Activity host = Robolectric.buildActivity(RewardVideoAdShowActivity.class).setup().get();

        assertFalse(Game.received("OnRewardVideoAdShowFinished").getBoolean("status"));
        assertTrue(host.isFinishing());
    }
}
