/*
 * Drives the Quran Hifz screens end to end against the test server, whose "quran" entries each
 * test seeds with the entry helper before opening the module as parent 1. Dates are built from one
 * captured TODAY, so calendar markers, the tapped day, list rows and saved entries all agree on
 * the same days. Screens are chained: each test asserts which activity was started next and then
 * starts that intent itself. Helpers read the calendar's markers, the day's list rows and the
 * latest dialog, and poll with waitFor because server answers arrive asynchronously.
 */
package com.talrirex.uis.quranReading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Quran Hifz status: the month calendar, a day's entries, and adding, changing and deleting an entry. */
public class QuranHifzTest extends ServerTestCase {

    /**
     * Captured once per test class, so every date in a test is measured from the same instant even
     * if the clock passes midnight during the run.
     */
    private static final Calendar TODAY = Calendar.getInstance();

    /**
     * Moves to the first of the month before stepping back, so the month step never depends on
     * today's day of month; for example, today 31 March and day(1, 15) goes 1 March, then 1
     * February, then 15 February.
     */
    private static Calendar day(int monthsBack, int dayOfMonth) {
        Calendar day = (Calendar) TODAY.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -monthsBack);
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return day;
    }

    /** A day of this month other than today. */
    private static Calendar otherDay() {
        // Picks day 2 when today is the 1st and day 1 otherwise, so the result always differs from
        // TODAY yet stays in the current month.
        return day(0, TODAY.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
    }

    /**
     * Uses the default locale at call time, so a pattern formatted while a test has switched
     * locales gets that locale's digits.
     */
    private static String format(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
    }

    /**
     * The live array the server answers from; entries appended here are seen by the app on its
     * next request.
     */
    private JSONArray entries() throws Exception {
        return server.data().getJSONObject("quran").getJSONArray("entries");
    }

    /**
     * Juz, surat and ayah ids are stored as strings and the date as dd-MM-yyyy, the shape the add
     * test later reads back from saved entries.
     */
    private void entry(int id, long child, Calendar day, String juz, String surat, String ayah) throws Exception {
        entries().put(new JSONObject().put("id", id).put("student_id", child).put("entry_date", format("dd-MM-yyyy", day))
                .put("juz_id", juz).put("surat_id", surat).put("ayyat_id", ayah));
    }

    /** Signs parent 1 in and opens the module from the home screen. */
    private QuranReadingActivity open() throws Exception {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        // Opening the module from the home screen's own entry point means the test checks the
        // intent home really starts, not just that the screen can run.
        HomeListFragment.openModule(new Module(new JSONObject().put("id", 9).put("name", "Quran Hifz Status").put("type", 246)), home);
        return startNext(home, QuranReadingActivity.class);
    }

    private static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        // Fails fast when a different screen was started, before the wrong activity class is
        // launched with that intent.
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private static int markers(QuranReadingActivity screen, Calendar day) {
        // Counts the calendar events on that day, which is how the tests see which days the shown
        // child has entries for.
        return ((CompactCalendarView) screen.findViewById(R.id.compactcalendar_view)).getEvents(day.getTime()).size();
    }

    /** Taps the day's cell: a Monday-first grid of the shown month, one row per week under the weekday row. */
    private static void tapDay(QuranReadingActivity screen, Calendar day) {
        CompactCalendarView calendar = screen.findViewById(R.id.compactcalendar_view);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, and +5 mod 7 turns it into a Monday-first
        // column; for example, a month starting on Wednesday (4) gives column 2, so day 10 is cell
        // 11, column 4 (Friday) of week row 1. It uses the current month's first day, so it only
        // fits while this month is shown.
        int cell = (day(0, 1).get(Calendar.DAY_OF_WEEK) + 5) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Taps the centre of the cell's column, with rows a seventh of the view's height and the
        // week rows placed below the weekday row.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.9f) * calendar.getHeight() / 7;
        // A tap within the double-tap window of the one before would be a double tap, not a day's tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        // Down and up share a position and are 10 ms apart, short enough to be read as one tap
        // rather than a long press.
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown day's rows, "desc | date" each. */
    private static String rows(QuranReadingActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // An empty string while the list is hidden or has no adapter lets waitFor poll before the
        // day's data arrives.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return "";
        // Without a measure and layout the RecyclerView creates no children, so nothing would be
        // read; only rows that fit in the 800-pixel height are listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 800);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.Quran_reading_desc)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.reading_date)).getText()).append('\n');
        }
        return rows.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string unless the newest dialog is an AlertDialog still on screen, so
        // polling comparisons never see a dismissed message.
        return dialog instanceof AlertDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button's listener posted, such as finishing or starting a screen,
        // before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a picker field's list, waits for its rows and picks the named one. */
    private static ListView pick(Activity screen, int field, String name) {
        // The field opens a dialog whose list is filled from the server, so the rows are waited
        // for before they are searched.
        screen.findViewById(field).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.quranlistview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                list.performItemClick(null, i, i);
                // Returns the dialog's list so a test can check its row count, or keep it and see
                // it refilled when the field reopens.
                return list;
            }
        }
        // Fails naming the missing row instead of leaving the field unpicked and letting a later
        // step fail for an unclear reason.
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void monthCalendarMarksTheChosenChildsDaysAndArrowsChangeTheMonth() throws Exception {
        // Child 102 gets today and another day of this month, child 101 gets today and a day last
        // month, so each child's markers differ.
        entry(50, 102, TODAY, "1", "1", "7");
        entry(51, 102, otherDay(), "1", "2", "5");
        entry(52, 101, TODAY, "30", "114", "6");
        entry(53, 101, day(1, 15), "30", "112", "4");
        QuranReadingActivity screen = open();
        // Both marked days belong to child 102, so the first child shown is the one with id 102.
        waitFor(() -> markers(screen, TODAY) == 1 && markers(screen, otherDay()) == 1);
        assertEquals(format("MMM-yyyy", TODAY), text(screen, R.id.month_text_view));

        Spinner children = screen.findViewById(R.id.spinner_nav);
        children.setSelection(((android.widget.ArrayAdapter<String>) children.getAdapter()).getPosition("Aisha Rahman"));
        // After switching to the other child only today keeps a marker, matching child 101's
        // current-month entry.
        waitFor(() -> markers(screen, TODAY) == 1 && markers(screen, otherDay()) == 0);

        // The left arrow steps the calendar back one month, which is where child 101's entry on
        // the 15th sits.
        screen.findViewById(R.id.action_left).performClick();
        assertEquals(format("MMM-yyyy", day(1, 1)), text(screen, R.id.month_text_view));
        waitFor(() -> markers(screen, day(1, 15)) == 1);
    }

    @Test
    public void emptyMonthSaysNoRecordsFound() throws Exception {
        // The only entry is in last month, so the current month returns nothing and the flash
        // message must appear.
        entry(50, 102, day(1, 15), "1", "1", "7");
        QuranReadingActivity screen = open();
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("No Records Found", ((TextView) flash.getChildAt(0)).getText().toString());
        assertEquals(0, markers(screen, TODAY));
    }

    @Test
    public void tappingADayListsItsEntries() throws Exception {
        // Two entries on one day check that the list keeps server order and builds each row as
        // "juz, surat, ayah".
        entry(50, 102, otherDay(), "1", "2", "20");
        entry(51, 102, otherDay(), "2", "2", "150");
        QuranReadingActivity screen = open();
        waitFor(() -> markers(screen, otherDay()) == 2);

        tapDay(screen, otherDay());
        String date = format("dd/MM/yyyy", otherDay());
        waitFor(() -> rows(screen).equals("Juz 1 - Alif Lam Mim, Al-Baqarah, 20 | " + date + "\nJuz 2 - Sayaqul, Al-Baqarah, 150 | " + date + "\n"));

        // The day after otherDay has no entries, so the list is hidden and the empty-text view
        // explains why.
        tapDay(screen, day(0, otherDay().get(Calendar.DAY_OF_MONTH) + 1));
        assertEquals("No records found", text(screen, R.id.no_content));
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void addedEntryIsSavedAndMarkedOnTheCalendar() throws Exception {
        QuranReadingActivity screen = open();
        screen.findViewById(R.id.add_quran_reading).performClick();
        AddQuranHifzDataActivity add = startNext(screen, AddQuranHifzDataActivity.class);
        // The date field starts at today in dd-MM-yyyy before any date is picked.
        assertEquals(format("dd-MM-yyyy", TODAY), text(add, R.id.select_date));
        pick(add, R.id.editjuz, "Juz 30 - Amma");
        pick(add, R.id.editsurat, "An-Nas");
        pick(add, R.id.editayyat, "6");
        add.findViewById(R.id.button).performClick();

        waitFor(() -> alertMessage().equals("Quran Hifz Status saved successfully"));
        // The new entry is the last one in the array; the names picked map to ids 30, 114 and 6,
        // and child 102 is the one shown first.
        JSONObject saved = entries().getJSONObject(entries().length() - 1);
        assertEquals("102 30 114 6 " + format("dd-MM-yyyy", TODAY), saved.getLong("student_id") + " " + saved.getString("juz_id")
                + " " + saved.getString("surat_id") + " " + saved.getString("ayyat_id") + " " + saved.getString("entry_date"));
        pressOk();
        // Confirming the saved message starts the list screen again, which reloads the month and
        // marks today.
        QuranReadingActivity back = startNext(add, QuranReadingActivity.class);
        waitFor(() -> markers(back, TODAY) == 1);
    }

    @Test
    public void cascadingListsFollowTheChosenJuzAndSurat() throws Exception {
        open();
        AddQuranHifzDataActivity add = start(AddQuranHifzDataActivity.class, new Intent());
        // The Juz list here holds three rows in all, and choosing Juz 2 limits the surat list to
        // Al-Baqarah and its ayat list to 111 numbers.
        ListView juz = pick(add, R.id.editjuz, "Juz 2 - Sayaqul");
        assertEquals(3, juz.getAdapter().getCount());
        ListView surats = pick(add, R.id.editsurat, "Al-Baqarah");
        assertEquals(1, surats.getAdapter().getCount());
        ListView ayat = pick(add, R.id.editayyat, "142");
        assertEquals(111, ayat.getAdapter().getCount());

        pick(add, R.id.editjuz, "Juz 30 - Amma");
        // Changing the juz clears both later fields, since the old surat and ayah may not belong
        // to the new juz.
        assertEquals("", text(add, R.id.editsurat) + text(add, R.id.editayyat));
        add.findViewById(R.id.editsurat).performClick();
        // The surat list kept from the earlier pick is refilled when the field reopens, now with
        // the new juz's three surats starting from An-Naba.
        waitFor(() -> surats.getAdapter().getCount() == 3);
        assertEquals("An-Naba", surats.getAdapter().getItem(0));
        // The ayat list stays empty because no surat has been chosen for the new juz.
        assertEquals(0, ayat.getAdapter().getCount());
    }

    @Test
    public void editPickersShowRowsThatArriveWhileTheyAreOpen() throws Exception {
        open();
        // The edit screen is started directly with the extras the list screen would pass, names
        // and ids for all three fields.
        Intent intent = new Intent().putExtra("DATE", "01/03/2025").putExtra("id", "50").putExtra("Juz", "Juz 1 - Alif Lam Mim")
                .putExtra("Surat", "Al-Fatihah").putExtra("Ayyat", "7").putExtra("Juz_id", "1").putExtra("Surat_id", "1").putExtra("Ayyat_id", "7");
        EditQuranHifzDataActivity edit = start(EditQuranHifzDataActivity.class, intent);
        for (int field : new int[]{R.id.editjuz, R.id.editsurat, R.id.editayyat}) {
            edit.findViewById(field).performClick();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.quranlistview);
            waitFor(() -> list.getAdapter().getCount() > 0);
            // The ListView's own count matching its adapter shows the view was told about rows
            // that arrived after the dialog opened.
            assertEquals(list.getAdapter().getCount(), list.getCount());
            list.performItemClick(null, 0, 0);
        }
    }

    @Test
    public void aDeviceWithArabicDigitsStillGetsItsMonthAndSavesTheEntryDate() throws Exception {
        entry(50, 102, TODAY, "1", "1", "7");
        // Formatted before switching to Arabic, so it holds Western digits that the saved date
        // must still match.
        String today = format("dd-MM-yyyy", TODAY);
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            QuranReadingActivity screen = open();
            waitFor(() -> markers(screen, TODAY) == 1);
            AddQuranHifzDataActivity add = start(AddQuranHifzDataActivity.class, new Intent());
            pick(add, R.id.editjuz, "Juz 30 - Amma");
            pick(add, R.id.editsurat, "An-Nas");
            pick(add, R.id.editayyat, "6");
            add.findViewById(R.id.button).performClick();
            waitFor(() -> alertMessage().equals("Quran Hifz Status saved successfully"));
            assertEquals(today, entries().getJSONObject(entries().length() - 1).getString("entry_date"));
        } finally {
            // Restoring the locale keeps later tests from formatting dates with Arabic digits.
            Locale.setDefault(before);
        }
    }

    @Test
    public void addScreenRefusesMissingFieldsAndDoesNothingOffline() throws Exception {
        open();
        AddQuranHifzDataActivity add = start(AddQuranHifzDataActivity.class, new Intent());
        int before = entries().length();
        // Each press shows the first field still empty, checked in the order juz, surat, ayah.
        add.findViewById(R.id.button).performClick();
        assertEquals("Juz field is mandatory", alertMessage());
        pick(add, R.id.editjuz, "Juz 1 - Alif Lam Mim");
        add.findViewById(R.id.button).performClick();
        assertEquals("Surat field is mandatory", alertMessage());
        pick(add, R.id.editsurat, "Al-Fatihah");
        add.findViewById(R.id.button).performClick();
        assertEquals("Ayyat field is mandatory", alertMessage());
        pick(add, R.id.editayyat, "1");

        // Remembering the newest dialog lets the test prove that the offline press opened none.
        Dialog last = ShadowDialog.getLatestDialog();
        // With no active network the save must stop before any request, so the server's entry
        // count stays unchanged.
        shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        add.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last == ShadowDialog.getLatestDialog());
        assertEquals(before, entries().length());
    }

    @Test
    public void datePickerRunsFromTheAcademicYearStartToToday() throws Exception {
        open();
        AddQuranHifzDataActivity add = start(AddQuranHifzDataActivity.class, new Intent());
        add.findViewById(R.id.select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The earliest pickable date is fixed at 31-03-2024 in these conditions, while the latest
        // is allowed a minute's slack from when TODAY was taken.
        assertEquals("31-03-2024", new SimpleDateFormat("dd-MM-yyyy").format(picker.getDatePicker().getMinDate()));
        assertTrue(picker.getDatePicker().getMaxDate() >= TODAY.getTimeInMillis() - 60000);

        picker.updateDate(2024, Calendar.SEPTEMBER, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picked date is written back in the same dd-MM-yyyy form the field starts with.
        assertEquals("05-09-2024", text(add, R.id.select_date));
    }

    @Test
    public void editedEntryIsUpdated() throws Exception {
        entry(50, 102, TODAY, "1", "1", "7");
        QuranReadingActivity screen = open();
        waitFor(() -> !rows(screen).isEmpty());
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.reading_edit).performClick();
        EditQuranHifzDataActivity edit = startNext(screen, EditQuranHifzDataActivity.class);
        // The edit fields arrive filled from the tapped row, with the date in dd/MM/yyyy as the
        // list shows it.
        assertEquals("Juz 1 - Alif Lam Mim Al-Fatihah 7 " + format("dd/MM/yyyy", TODAY),
                text(edit, R.id.editjuz) + " " + text(edit, R.id.editsurat) + " " + text(edit, R.id.editayyat) + " " + text(edit, R.id.select_date));

        pick(edit, R.id.editjuz, "Juz 30 - Amma");
        pick(edit, R.id.editsurat, "An-Naba");
        pick(edit, R.id.editayyat, "40");
        edit.findViewById(R.id.button).performClick();
        waitFor(() -> alertMessage().equals("Quran Hifz Status updated successfully"));
        pressOk();
        QuranReadingActivity back = startNext(edit, QuranReadingActivity.class);
        // The reopened list shows only the changed entry, proving the update replaced it rather
        // than adding another.
        waitFor(() -> rows(back).equals("Juz 30 - Amma, An-Naba, 40 | " + format("dd/MM/yyyy", TODAY) + "\n"));
    }

    @Test
    public void deletedEntryLeavesTheDaysListAfterTheServerAnswers() throws Exception {
        entry(50, 102, TODAY, "1", "1", "7");
        entry(51, 102, TODAY, "1", "2", "3");
        QuranReadingActivity screen = open();
        waitFor(() -> rows(screen).split("\n").length == 2);
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.reading_delete).performClick();
        // Deleting asks first; nothing is sent until the positive button is pressed.
        assertEquals("Do you want to delete Quran reading entry?", alertMessage());
        pressOk();
        waitFor(() -> alertMessage().equals("Quran Hifz Status deleted successfully"));
        assertEquals(1, entries().length() - 4);
        pressOk();
        QuranReadingActivity back = startNext(screen, QuranReadingActivity.class);
        // Only the second entry remains, so the deleted row is gone once the list reloads.
        waitFor(() -> rows(back).equals("Juz 1 - Alif Lam Mim, Al-Baqarah, 3 | " + format("dd/MM/yyyy", TODAY) + "\n"));
    }

    @Test
    public void failedDeleteSaysSoAndKeepsTheRow() throws Exception {
        entry(50, 102, TODAY, "1", "1", "7");
        QuranReadingActivity screen = open();
        waitFor(() -> !rows(screen).isEmpty());
        // Holding the data object's lock keeps this removal from interleaving with other code that
        // locks the same object.
        synchronized (server.data()) {
            // Removes the entry just seeded, so the server no longer knows the id the row will try
            // to delete.
            entries().remove(entries().length() - 1);
        }
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.reading_delete).performClick();
        pressOk();
        waitFor(() -> alertMessage().equals("Failed to delete Quran Hifz Status"));
        // Every dialog shown so far is checked, so even a success message that was briefly shown
        // fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            assertFalse(message != null && message.getText().toString().contains("deleted successfully"));
        }
        // The row stays listed when the server refuses the delete.
        assertFalse(rows(screen).isEmpty());
    }
}
