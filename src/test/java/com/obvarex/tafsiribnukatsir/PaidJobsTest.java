/*
 * Drives MainActivity after startPaid, whose ads SKU is listed by the billing service bound in
 * ReaderTestBase, and checks last place, places saved by name, page bookmarks and notes. Each test
 * clicks menu or drawer items through Robolectric shadows, then follows the activity the app asked
 * to start with next, or reads the web view's loaded URL and scroll position. Started intents pile
 * up on the application shadow, so tests clear them before the click whose intent next must read.
 */
package com.obvarex.tafsiribnukatsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Places, bookmarks and notes, opened by the test's own purchase on the billing stand-in. */
public class PaidJobsTest extends ReaderTestBase {
    /**
     * Expected URL when a place marked or saved on the about_us page is reopened.
     */
    private static final String COVER = "file:///android_asset/web/cover.htm";

    /** The activity that the app asked to start last, built from the app's intent. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Throws a NullPointerException if nothing was started, and fails the assertion if another
        // screen was started instead.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static ListView list(Activity activity) {
        // Both bookmark screens are read as a ListView that is the first child of the content
        // frame; any other first child makes this cast throw.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int bookmarkIcon(MainActivity activity) {
        // Idles first so work posted by the last menu click has run before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId();
    }

    @Test
    public void markedPlaceIsReopenedAndScrolledBack() throws Exception {
        MainActivity activity = startPaid();
        // With nothing marked yet, lastplace is expected to leave the index loaded and show no
        // dialog.
        shadowOf(activity).clickMenuItem(R.id.lastplace);
        assertEquals(INDEX, loadedUrl(activity));
        assertFalse(activity.dialog.isShowing());

        // The mark is taken at scroll 640, then the page is left and scrolled to 0, so a restored
        // 640 can only come from the mark.
        nav(activity, R.id.about_us);
        activity.webView.scrollTo(0, 640);
        shadowOf(activity).clickMenuItem(R.id.markhere);
        nav(activity, R.id.backhome);
        activity.webView.scrollTo(0, 0);
        shadowOf(activity).clickMenuItem(R.id.lastplace);
        assertEquals(COVER, loadedUrl(activity));
        // The scroll is checked only after the load is reported by hand, since Robolectric loads
        // nothing, and a second of looper time has passed for delayed work.
        pageLoaded(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(640, activity.webView.getScrollY());
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void placeSavedByNameIsListedAndReopened() throws Exception {
        MainActivity activity = startPaid();
        nav(activity, R.id.about_us);
        pageLoaded(activity);
        activity.webView.scrollTo(0, 250);
        shadowOf(activity).clickMenuItem(R.id.savehere);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.addfavorite)).setText("Al-Fatihah");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.favorites);
        ListView favorites = list(next(BookmarksActivity.class).get());
        assertEquals("Al-Fatihah", favorites.getAdapter().getItem(0));
        favorites.performItemClick(null, 0, 0);
        // The first favorite starts a MainActivity; start launches it from that intent and waits
        // for its loading dialog, as on a fresh start.
        MainActivity reopened = start(shadowOf(app).getNextStartedActivity());
        assertEquals(COVER, loadedUrl(reopened));
        pageLoaded(reopened);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(250, reopened.webView.getScrollY());
    }

    @Test
    public void bookmarkTogglesThePageAndItsIcon() throws Exception {
        MainActivity activity = startPaid();
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, bookmarkIcon(activity));
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertEquals(R.drawable.ic_bookmark_black_24dp, bookmarkIcon(activity));

        shadowOf(app).clearNextStartedActivities();
        nav(activity, R.id.nav_bookmark);
        ListView bookmarks = list(next(BookmarkActivity.class).get());
        // The list shows the page title, and clicking it starts an activity with the page URL in
        // the catFile extra.
        assertEquals(activity.webView.getTitle(), bookmarks.getAdapter().getItem(0));
        bookmarks.performItemClick(null, 0, 0);
        assertEquals(INDEX, shadowOf(app).getNextStartedActivity().getStringExtra("catFile"));

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, bookmarkIcon(activity));
    }

    @Test
    public void removedBookmarkTakesItsOwnTitle() throws Exception {
        MainActivity activity = startPaid();
        String title = activity.webView.getTitle();
        // Earlier bookmarks, the first of them a page with this page's title.
        app.getSharedPreferences(MainActivity.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.WEB_LINKS, new Gson().toJson(Arrays.asList(COVER, "bab2.htm")))
                .putString(MainActivity.WEB_TITLE, new Gson().toJson(Arrays.asList(title, "Bab 2")))
                .commit();
        // Two toggles add and then remove the current page, whose title equals COVER's. Expecting
        // COVER's title first and Bab 2 second means removal must take the page's own entry:
        // removing the first entry with a matching title would leave Bab 2 first. commit writes
        // synchronously, so these entries exist before the clicks.
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);

        shadowOf(app).clearNextStartedActivities();
        nav(activity, R.id.nav_bookmark);
        ListView bookmarks = list(next(BookmarkActivity.class).get());
        assertEquals(2, bookmarks.getAdapter().getCount());
        assertEquals(title, bookmarks.getAdapter().getItem(0));
        assertEquals("Bab 2", bookmarks.getAdapter().getItem(1));
    }

    @Test
    public void notesAreWrittenAndListed() throws Exception {
        MainActivity activity = startPaid();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.savetonote);
        NoteActivity note = next(NoteActivity.class).get();
        ((EditText) note.findViewById(R.id.noteText)).setText("Ayat kursi");
        note.findViewById(R.id.saveNote).performClick();

        nav(activity, R.id.catatan);
        ActivityController<MainNoteActivity> notes = next(MainNoteActivity.class);
        notes.get().findViewById(R.id.addNote).performClick();
        note = next(NoteActivity.class).get();
        ((EditText) note.findViewById(R.id.noteText)).setText("Surah Yasin");
        note.findViewById(R.id.saveNote).performClick();
        // The list is read after pause and resume because the second note was saved while
        // NoteActivity was in front; it is expected after the first note.
        notes.pause().resume();
        ListView list = notes.get().findViewById(R.id.notesList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Surah Yasin", list.getAdapter().getItem(1));
    }
}
