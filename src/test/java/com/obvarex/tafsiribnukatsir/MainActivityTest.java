/*
 * Robolectric tests of MainActivity as a reader: the start page with ads, opening a page from
 * extras and scrolling once it loads, the find bar, text zoom steps, background colour locked when
 * unpaid and kept across starts, the exit dialog, drawer links and back handling. FindingWebView
 * records the find calls, and exits turns System.exit into a catchable exception.
 */
package com.obvarex.tafsiribnukatsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;
import java.time.Duration;

public class MainActivityTest extends ReaderTestBase {

    /** Records the find calls that the WebView shadow drops. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Last query passed to findAllAsync, net count of find steps, and whether matches were
         * cleared.
         */
        String found;
        int step;
        boolean cleared;

        @Implementation
        protected void findAllAsync(String find) {
            found = find;
        }

        @Implementation
        protected void findNext(boolean forward) {
            // Forward adds one and back subtracts one, so next, next, previous leaves 1.
            step += forward ? 1 : -1;
        }

        @Implementation
        protected void clearMatches() {
            cleared = true;
        }
    }

    @Test
    public void startLoadsTheStartPageAndShowsAdsWhileUnpaid() {
        MainActivity activity = start();
        assertEquals(INDEX, loadedUrl(activity));
        AdView adView = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Iklan", adView.getText().toString());
    }

    @Test
    public void extrasOpenThePageAndScrollThereOnceItFinishes() {
        String url = "file:///android_asset/web/cover.htm";
        // The same extras that openPage sends.
        MainActivity activity = start(new Intent(app, MainActivity.class)
                .putExtra("url", url).putExtra("catFile", url).putExtra("scrollY", 420));
        assertEquals(url, loadedUrl(activity));
        // The scroll is checked only after the page finishes and 1000 ms of main-looper time has
        // run.
        pageLoaded(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(420, activity.webView.getScrollY());
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void findBarSearchesStepsAndClears() {
        MainActivity activity = start();
        FindingWebView finder = Shadow.extract(activity.webView);
        View bar = activity.findViewById(R.id.layoutId);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, bar.getVisibility());

        EditText findBox = activity.findViewById(R.id.findBox);
        findBox.setText("Allah");
        // Enter in the box searches just as the search button does.
        findBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Allah", finder.found);
        findBox.setText("Musa");
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals("Musa", finder.found);
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.previousButton).performClick();
        assertEquals(1, finder.step);

        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Closing hides the bar and clears the highlighted matches.
        assertTrue(finder.cleared);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Two clicks on action_search toggle the bar open and then closed again.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void textSizeStepsByTen() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.increasefont);
        // Zoom starts at 100 and moves by 10: one increase gives 110, then two decreases give 90.
        assertEquals(110, activity.webView.getSettings().getTextZoom());
        shadowOf(activity).clickMenuItem(R.id.decreasefont);
        shadowOf(activity).clickMenuItem(R.id.decreasefont);
        assertEquals(90, activity.webView.getSettings().getTextZoom());
    }

    @Test
    public void backgroundColourIsLockedUnpaidAndKeptWhenPaid() throws Exception {
        MainActivity unpaid = start();
        shadowOf(unpaid).clickMenuItem(R.id.plum);
        // Unpaid, a colour choice shows the R.string.message dialog and the background stays
        // white.
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.message)));
        assertEquals(Color.WHITE, shadowOf(unpaid.webView).getBackgroundColor());

        MainActivity activity = startPaid();
        shadowOf(activity).clickMenuItem(R.id.plum);
        int plum = Color.parseColor("#F1D5EE");
        assertEquals(plum, shadowOf(activity.webView).getBackgroundColor());

        // A fresh start after the paid run keeps plum, so the colour is stored. The find bar takes
        // the same colour.
        MainActivity again = start();
        assertEquals(plum, shadowOf(again.webView).getBackgroundColor());
        shadowOf(again).clickMenuItem(R.id.action_search);
        assertEquals(plum, ((ColorDrawable) again.findViewById(R.id.layoutId).getBackground()).getColor());
    }

    /** Runs the click with System.exit refused, and tells whether the app tried to exit. */
    private static boolean exits(Runnable click) {
        // checkExit throws, so System.exit raises SecurityException instead of ending the test
        // JVM. The empty checkPermission allows everything else, including removing the manager
        // again.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            click.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Removed in finally, so later code runs without the refusing manager whether or not
            // the click exited.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void exitDialogQuitsCancelsOrMarksThePlaceFirst() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.exitmenu);
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel dismisses the dialog. Batal, while unpaid, shows the locked-function message. OK
        // exits and finishes the activity.
        exit.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(exit.isShowing());
        exit.findViewById(R.id.dialog_batal).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), app.getString(R.string.message)));
        assertTrue(exits(() -> exit.findViewById(R.id.dialog_ok).performClick()));
        assertTrue(activity.isFinishing());

        MainActivity paid = startPaid();
        nav(paid, R.id.nav_exit);
        Dialog markAndQuit = ShadowDialog.getLatestDialog();
        // Paid, batal does not exit at once. The exit comes from main-looper work within 100 ms,
        // after INDEX is stored under "lu" in the preferences file named after the package.
        assertFalse(exits(() -> markAndQuit.findViewById(R.id.dialog_batal).performClick()));
        assertTrue(exits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))));
        assertEquals(INDEX, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("lu", null));
    }

    @Test
    public void drawerLinksLoadPagesOrStartTheirIntents() {
        MainActivity activity = start();
        nav(activity, R.id.about_us);
        assertEquals("file:///android_asset/web/cover.htm", loadedUrl(activity));
        nav(activity, R.id.backhome);
        assertEquals(INDEX, loadedUrl(activity));
        // Clears earlier launches, so getNextStartedActivity returns only those started by the
        // links below.
        shadowOf(app).clearNextStartedActivities();

        nav(activity, R.id.facebook);
        assertEquals("fb", shadowOf(app).getNextStartedActivity().getData().getScheme());
        nav(activity, R.id.updateapp);
        assertEquals("market://developer?id=com.obvarex.tafsiribnukatsir",
                shadowOf(app).getNextStartedActivity().getDataString());
        nav(activity, R.id.rate_us);
        assertEquals("market://details?id=com.obvarex.tafsiribnukatsir",
                shadowOf(app).getNextStartedActivity().getDataString());
        nav(activity, R.id.sendemail);
        // Email and share are wrapped in chooser intents; the inner intent is read from
        // EXTRA_INTENT.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@developer.example", email.getData().getSchemeSpecificPart());
        nav(activity, R.id.share_app);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Each link started exactly one activity, so none are left over.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backClosesTheDrawerThenGoesBackThenFinishes() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The back arrow closes the open drawer.
        activity.findViewById(R.id.backarrow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the closing slide steps in draw passes, which are not made here
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With history, back calls goBack once and the activity stays open.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        // Without history, back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
