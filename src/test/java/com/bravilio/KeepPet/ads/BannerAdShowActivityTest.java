/*
 * Checks that the banner screen attaches and loads its banner, closes on a failed load, and closes
 * when told to.
 */
package com.bravilio.KeepPet.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.bravilio.KeepPet.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdShowActivityTest {

    @Before
    public void setUp() {
        Game.start();
    }

    private static Activity open(String placementId) {
        Intent intent = new Intent().putExtra("placementId", placementId);
        return Robolectric.buildActivity(BannerAdShowActivity.class, intent).setup().get();
    }

    @Test
    public void attachesAndLoadsTheBanner() {
        Activity host = open("banner_1");
        Game.idle();

        ViewGroup content = host.findViewById(android.R.id.content);
        // The banner view sits inside the second child of the content frame, and the screen stays
        // open while it shows.
        assertTrue(((ViewGroup) content.getChildAt(1)).getChildAt(0) instanceof ATBannerView);
        assertTrue(Game.logged("JJJ_BannerAdShowActivity", "onBannerShow"));
        assertFalse(host.isFinishing());
    }

    @Test
    public void aFailedLoadCloses() {
        // An empty placement id makes the load fail.
        Activity host = open("");
        Game.idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void closeAdCloses() {
        Activity host = open("banner_1");
        // No idle is needed, because closeAd finishes the open screen right away.
        BannerAdShowActivity.closeAd();
        assertTrue(host.isFinishing());
    }
}
