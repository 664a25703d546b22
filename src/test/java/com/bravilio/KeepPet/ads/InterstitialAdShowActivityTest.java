/*
 * Checks what the interstitial screen reports to the game: a shown ad with its scenario, no ready
 * ad, and a failed load.
 */
package com.bravilio.KeepPet.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bravilio.KeepPet.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdShowActivityTest {

    @Before
    public void setUp() {
        Game.start();
    }

    @Test
    public void reportsTheClosedAdWithItsScenario() throws Exception {
        InterstitialAdShowActivity.init("inter_1");
        InterstitialAdShowActivity.preloadAd();
        // Idling lets the preload finish, so an ad is ready when the screen opens.
        Game.idle();
        Intent intent = new Intent().putExtra("scenario", "level_end");
        Activity host = Robolectric.buildActivity(InterstitialAdShowActivity.class, intent).setup().get();
        Game.idle();

        JSONObject result = Game.received("OnInterstitialAdShowFinished");
        assertTrue(result.getBoolean("status"));
        // The scenario extra from the intent comes back inside adInfo.
        assertTrue(result.getString("adInfo").contains("scenario=level_end"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void reportsStatusFalseWhenNothingIsReady() throws Exception {
        InterstitialAdShowActivity.init("inter_1");
        Activity host = Robolectric.buildActivity(InterstitialAdShowActivity.class).setup().get();
        // With no preload there is nothing to show, so the screen reports and finishes during
        // setup, without any idle.
        assertTrue(host.isFinishing());
        assertFalse(Game.received("OnInterstitialAdShowFinished").getBoolean("status"));
    }

    @Test
    public void reportsAFailedLoad() throws Exception {
        InterstitialAdShowActivity.init("");
        InterstitialAdShowActivity.preloadAd();
        // Only a preload runs here. A failed load reaches the game without any screen opened, and
        // its error sits under adError.
        Game.idle();

        JSONObject result = Game.received("OnInterstitialAdShowFinished");
        assertFalse(result.getBoolean("status"));
        assertTrue(result.getString("adError").contains("placement id"));
    }
}
