/*
 * Drives the GDT download confirmation through a banner screen's listener. A GDT request opens the
 * dialog, whose buttons reach the callback; any other network's request opens nothing. answers
 * records the callback calls in order, so each test sees exactly which ones ran.
 */
package com.bravilio.KeepPet.ads.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.bravilio.KeepPet.Game;
import com.bravilio.KeepPet.R;
import com.bravilio.KeepPet.ads.BannerAdShowActivity;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkConfirmDialogWebViewTest {
    private static final String APP_INFO_URL = "https://example.com/app-info";
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Game.start();
    }

    /** Opens a banner screen and has the SDK ask its listener to confirm a download. */
    private Dialog askToConfirm(ATNetworkConfirmInfo confirmInfo) {
        Intent intent = new Intent().putExtra("placementId", "banner_1");
        Activity host = Robolectric.buildActivity(BannerAdShowActivity.class, intent).setup().get();
        Game.idle();
        ViewGroup content = host.findViewById(android.R.id.content);
        ATBannerView banner = (ATBannerView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        // The listener is called directly with the host activity and the confirm info, and the
        // view argument is null.
        banner.getBannerAdListener().onDownloadConfirm(host, null, confirmInfo);
        // Robolectric resets its dialog record for each test, so this is null when no dialog was
        // shown.
        return ShadowDialog.getLatestDialog();
    }

    private GDTDownloadFirmInfo gdtConfirmInfo() {
        GDTDownloadFirmInfo info = new GDTDownloadFirmInfo();
        info.appInfoUrl = APP_INFO_URL;
        info.confirmCallBack = new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        return info;
    }

    @Test
    public void showsTheAppInfoAndConfirms() {
        Dialog dialog = askToConfirm(gdtConfirmInfo());
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.download_confirm_webview);
        // The shadow records the URL the dialog passed to loadUrl.
        assertEquals(APP_INFO_URL, shadowOf(webView).getLastLoadedUrl());

        dialog.findViewById(R.id.download_confirm_confirm).performClick();
        // A list holding only confirm also shows that dismissing didn't run onCancel.
        assertEquals(List.of("confirm"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReachesOnCancel() {
        Dialog dialog = askToConfirm(gdtConfirmInfo());
        dialog.findViewById(R.id.download_confirm_cancel).performClick();
        // Dialog.cancel posts its cancel message to the main looper, so onCancel runs only once
        // idle runs it.
        Game.idle();
        assertEquals(List.of("cancel"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherNetworkOpensNothing() {
        // A plain ATNetworkConfirmInfo is not GDT info, so the listener shows no dialog.
        assertNull(askToConfirm(new ATNetworkConfirmInfo()));
    }
}
