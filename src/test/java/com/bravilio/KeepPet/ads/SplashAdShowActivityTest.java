/*
 * Checks what the splash screen sends the game and when: a shown ad with its placement, no ad, a
 * dismissal while paused, and a cached ad shown once.
 */
package com.bravilio.KeepPet.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravilio.KeepPet.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashAdShowActivityTest {

    @Before
    public void setUp() {
        Game.start();
    }

    @Test
    public void reportsTheShownAdAndFinishes() throws Exception {
        SplashAdShowActivity.init("splash_1");
        Activity splash = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        Game.idle();

        JSONObject result = Game.received("OnSplashAdShowFinished");
        assertTrue(result.getBoolean("status"));
        // adInfo carries the placement id given to init.
        assertTrue(result.getString("adInfo").contains("splash_1"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void reportsStatusFalseWithoutAnAd() throws Exception {
        SplashAdShowActivity.init("splash_1");
        Robolectric.buildActivity(SplashAdShowActivity.class).setup();
        Game.idle();
        // The first screen ran and reloaded under splash_1. After switching to an empty id, the
        // second screen still ends with a false status.
        SplashAdShowActivity.init("");
        Activity splash = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        Game.idle();

        // received returns the last line, so this is the second screen's result.
        JSONObject result = Game.received("OnSplashAdShowFinished");
        assertFalse(result.getBoolean("status"));
        assertFalse(result.has("adInfo"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDismissalWhilePausedWaitsForOnResume() throws Exception {
        SplashAdShowActivity.init("splash_1");
        ActivityController<SplashAdShowActivity> controller = Robolectric.buildActivity(SplashAdShowActivity.class)
                .create().start().resume().pause();
        // While the screen is paused, idling runs the ad and its dismissal, yet nothing reaches
        // the game.
        Game.idle();
        assertNull(Game.received("OnSplashAdShowFinished"));

        controller.resume();
        // The held result is sent during resume itself, so no idle is needed before reading it.
        assertTrue(Game.received("OnSplashAdShowFinished").getBoolean("status"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aCachedAdIsShownOnce() throws Exception {
        SplashAdShowActivity.init("splash_1");
        Robolectric.buildActivity(SplashAdShowActivity.class).setup();
        Game.idle();
        // The first screen's reload on dismiss left an ad ready for the second.
        Activity splash = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        Game.idle();

        int shows = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JJJ_SplashAdShowActivity")) {
            // Two screens log two shows, so the ad left ready by the first screen is shown only
            // once, by the second.
            shows += item.msg.startsWith("onAdShow:") ? 1 : 0;
        }
        assertEquals(2, shows);
        assertTrue(splash.isFinishing());
    }
}
