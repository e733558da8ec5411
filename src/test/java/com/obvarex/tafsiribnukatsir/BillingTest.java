/*
 * Drives MainActivity under Robolectric to check ads and billing: the interstitial shown on going
 * home, what a paid state unlocks, the purchase offer on a locked menu job, how cancelled or
 * mismatched results are handled, and setup failing without a billing service. start, startPaid,
 * nav, shows and app come from ReaderTestBase.
 */
package com.obvarex.tafsiribnukatsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Ads and in-app billing, through MainActivity and the stand-ins. */
public class BillingTest extends ReaderTestBase {
    /**
     * The text the interstitial dialog displays, matched through shows.
     */
    private static final String INTERSTITIAL = "Iklan interstisial\n(ketuk untuk menutup)";

    @Test
    public void homeShowsTheInterstitialAndClosingItAsksForANewOne() {
        MainActivity activity = start();
        nav(activity, R.id.backhome);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(shows(ad, INTERSTITIAL));
        ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Idling runs the work posted by the close, so the next visit home finds its ad ready.
        shadowOf(Looper.getMainLooper()).idle();
        nav(activity, R.id.backhome);
        // A different dialog object shows that a fresh interstitial was made, not the closed one
        // shown again.
        assertTrue(ShadowDialog.getLatestDialog() != ad && shows(ShadowDialog.getLatestDialog(), INTERSTITIAL));
    }

    @Test
    public void unverifiablePurchaseHidesAdsAndOpensThePaidJobs() throws Exception {
        MainActivity activity = startPaid();
        // In the paid state the banner is gone, going home shows no interstitial, and markhere
        // does its job instead of offering the purchase.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        nav(activity, R.id.backhome);
        assertFalse(shows(ShadowDialog.getLatestDialog(), INTERSTITIAL));
        shadowOf(activity).clickMenuItem(R.id.markhere);
        assertEquals("Tempat ini ditandai", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedJobOffersThePurchaseAndBuyStartsTheStoreScreen() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.markhere);
        // Unpaid, markhere shows a toast naming the locked function and an offer dialog. Its
        // positive button starts the store screen with request code 11.
        assertEquals("Fungsi Tandai tempat ini", ShadowToast.getTextOfLatestToast());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void canceledPurchaseSaysSoAndLeavesTheAppUnpaid() {
        MainActivity activity = start();
        nav(activity, R.id.adsremove);
        assertEquals(11, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Code 12 is not the purchase's code, so no toast appears and the pending purchase for 11
        // stays open.
        activity.onActivityResult(12, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED wins over RESPONSE_CODE 1 and gives the cancelled message.
        activity.onActivityResult(11, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("Pembelian dibatalkan.", ShadowToast.getTextOfLatestToast());
        // After the cancel, lastplace is still locked.
        shadowOf(activity).clickMenuItem(R.id.lastplace);
        assertEquals("Fungsi Tempat terakhir yang saya baca", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheBillingServiceSetupFailsAndNoInventoryIsAsked() {
        // With a null component and service, bindService fails, so setup fails without any
        // inventory query.
        shadowOf(app).setComponentNameAndServiceForBindService(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling three seconds lets delayed main-thread work run before the dialog and the hidden
        // banner are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
