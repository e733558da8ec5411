/*
 * Shared setup for the reader's Robolectric tests: before each test it registers a
 * BillingServiceStandIn as the service bound for the InAppBillingService component and moves local
 * time to Wednesday 10:00. After each test it restores the saved default time zone. JUnit builds a
 * new instance per test, so billing's purchase list starts empty every time.
 */
package com.obvarex.tafsiribnukatsir;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the launcher does, with the billing stand-in handed to bindService. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {
    static final String INDEX = "file:///android_asset/web/tafsiribnukatsirindex.html";
    final Application app = RuntimeEnvironment.getApplication();
    final BillingServiceStandIn billing = new BillingServiceStandIn(app);
    /**
     * Kept so restoreClock can undo setClock; otherwise a shifted default zone would carry into
     * later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void bindBillingStandIn() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        setClock(Calendar.WEDNESDAY, 10);
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Makes local time this week's dayOfWeek at hour:00, by the default time zone's offset. */
    static void setClock(int dayOfWeek, int hour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar wanted = (Calendar) now.clone();
        wanted.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        wanted.set(Calendar.HOUR_OF_DAY, hour);
        wanted.set(Calendar.MINUTE, 0);
        // The zone's offset is the gap from now to the wanted moment: at Monday 08:30 UTC,
        // setClock(WEDNESDAY, 10) gives +49.5 hours. The day is set within the current calendar
        // week, so the offset can be negative; seconds are kept, so local time lands within a
        // minute after hour:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted.getTimeInMillis() - now.getTimeInMillis()), "test"));
    }

    MainActivity start() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Launches MainActivity and waits until the inventory answer has closed the loading dialog. */
    MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleUntil(() -> !activity.dialog.isShowing());
        return activity;
    }

    /** A start with the ads SKU listed by the stand-in: unverifiable, so -1003, which opens the paid jobs. */
    MainActivity startPaid() throws Exception {
        // Must come before start so the first getPurchases answer already holds the unsigned
        // purchase.
        billing.listPurchase(app.getString(R.string.SKU_ADS));
        return start();
    }

    /**
     * Idles the main looper up to 400 times, sleeping 5 ms between rounds so work off the main
     * thread can post back, about two seconds in all; the final assert turns a timeout into a
     * failure.
     */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Calls the activity's drawer listener directly instead of tapping the drawer, then idles so
     * work it posts runs.
     */
    static void nav(MainActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Plays the page engine's part: the client hears that the last loaded page started and finished. */
    static void pageLoaded(MainActivity activity) {
        WebView webView = activity.webView;
        // Robolectric never calls the WebViewClient itself, so code waiting for these callbacks
        // runs only through this; the favicon is null.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    /** True when the dialog is showing a view with this text. */
    static boolean shows(Dialog dialog, String text) {
        // Null-safe, since tests read getLatestDialog before any dialog may exist; a dismissed
        // dialog gives false.
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search; contentEquals compares the whole text of any CharSequence, so
        // partial text does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
