/*
 * Checks when MainActivity shows two dialogs after an unpaid start: a reminder with the
 * dialog_info_buy text, and a dialog with FRIDAY's text. The reminder depends on FirstLaunchDate
 * in DonationReminderPrefs and the Friday dialog on the local clock from setClock; idleFor
 * advances the main looper so delayed posts run.
 */
package com.obvarex.tafsiribnukatsir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** The unpaid inventory answer's donation reminder and Friday support dialog. */
public class RemindersTest extends ReaderTestBase {
    private static final String FRIDAY = "Hari ini Jumat!";

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void donationReminderComesAfterThreeDaysUntilAnswered() {
        start();
        idleFor(Duration.ofSeconds(2));
        String reminder = app.getString(R.string.dialog_info_buy);
        assertFalse(shows(ShadowDialog.getLatestDialog(), reminder));

        // Backdated by three days and an hour, so the next start falls past the three-day mark.
        app.getSharedPreferences("DonationReminderPrefs", Context.MODE_PRIVATE).edit()
                .putLong("FirstLaunchDate", System.currentTimeMillis() - Duration.ofDays(3).plusHours(1).toMillis()).commit();
        MainActivity activity = start();
        idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, reminder));
        // Accepting is expected to start an intent-sender request with code 11, after which a
        // further start shows no reminder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
        assertEquals(11, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        start();
        idleFor(Duration.ofSeconds(2));
        assertFalse(shows(ShadowDialog.getLatestDialog(), reminder));
    }

    @Test
    public void fridaySupportDialogWaitsForAsr() {
        // Starting at 12:00, the dialog must be absent at 14:59 but present by 15:01; the
        // two-minute window absorbs the seconds setClock keeps.
        setClock(Calendar.FRIDAY, 12);
        start();
        assertFalse(shows(ShadowDialog.getLatestDialog(), FRIDAY));
        idleFor(Duration.ofHours(3).minusMinutes(1));
        assertFalse(shows(ShadowDialog.getLatestDialog(), FRIDAY));
        idleFor(Duration.ofMinutes(2));
        assertTrue(shows(ShadowDialog.getLatestDialog(), FRIDAY));
    }

    @Test
    public void fridaySupportDialogAfterAsrShowsAtOnceOncePerDay() {
        // At 16:00 the dialog shows on start; after the neutral button, a second start the same
        // day shows none.
        setClock(Calendar.FRIDAY, 16);
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, FRIDAY));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleFor(Duration.ZERO);
        assertFalse(dialog.isShowing());

        start();
        assertFalse(shows(ShadowDialog.getLatestDialog(), FRIDAY));
    }
}
