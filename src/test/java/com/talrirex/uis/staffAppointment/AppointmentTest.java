/*
 * Robolectric tests for appointment booking: the upcoming and past booking lists, choosing a staff
 * member, booking a slot and rescheduling. Each test signs parent 1 in first, and bookings() opens
 * the booking status screen from a fresh home screen. bookingIntent walks from the add button
 * through the staff list and returns the booking screen intent without starting it, so a test can
 * start that screen more than once. slots and bookingRows wait until a list has an exact item
 * count and its last row is bound, and book drives the slot, Book, reason and okay steps and
 * returns the message of the alert that follows. A booking made earlier in a test shows up when
 * bookings() is opened again later in the same test.
 */
package com.talrirex.uis.staffAppointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.shadows.ShadowDialog;

/** Bookings, choosing a staff member, booking and rescheduling, from the home screen. */
public class AppointmentTest extends ServerTestCase {

    @Before
    public void signInParent() {
        // Runs before each test, so every home screen the helpers start belongs to parent 1.
        signIn(1);
    }

    private BookingStatusActivity bookings() {
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        // The module is built from the booking type alone; openModule then starts the booking
        // status screen that nextStarted returns.
        HomeListFragment.openModule(new Module(Module.ModuleType.APPOINTMENT_BOOKING), home);
        return start(BookingStatusActivity.class, nextStarted(home));
    }

    /** The booking screen for the first staff member of the first designation, as the bookings' add button leads to it. */
    private Intent bookingIntent() {
        BookingStatusActivity bookings = bookings();
        bookings.findViewById(R.id.bs_fabbtn).performClick();
        AppointmentListActivity staff = start(AppointmentListActivity.class, nextStarted(bookings));
        RecyclerView cards = staff.findViewById(R.id.staff_list);
        waitFor(() -> row(cards, 0) != null);
        row(cards, 0).performClick();
        // Tapping a card finishes the staff list. Its started intent is returned unstarted, so
        // tests may start the booking screen with it more than once.
        assertTrue(staff.isFinishing());
        return nextStarted(staff);
    }

    private static RecyclerView slots(AppointmentBookingActivity screen, int count) {
        RecyclerView slots = screen.findViewById(R.id.rcv_time);
        // Besides the count, the last row must be bound, so tests can tap any slot by position as
        // soon as this returns.
        waitFor(() -> slots.getVisibility() == View.VISIBLE && slots.getAdapter().getItemCount() == count && row(slots, count - 1) != null);
        return slots;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the position has no bound row, which lets waitFor conditions retry until
        // layout catches up.
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AlertDialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a showing androidx AlertDialog, so a dismissed
        // alert or a dialog of another kind does not count.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps a slot, then Book, gives the reason and returns the message the screen shows. */
    private static String book(AppointmentBookingActivity screen, RecyclerView slots, int slot, String reason) {
        row(slots, slot).performClick();
        screen.findViewById(R.id.book).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null reason leaves the input as the dialog filled it.
        if (reason != null) ((EditText) dialog.findViewById(R.id.txt_input)).setText(reason);
        dialog.findViewById(R.id.btn_okay).performClick();
        waitFor(() -> shownAlert() != null);
        return ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView bookingRows(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.bs_recyclerview);
        // With count 0 there is no last row to wait for, so only the count is checked.
        waitFor(() -> list.getAdapter().getItemCount() == count && (count == 0 || row(list, count - 1) != null));
        return list;
    }

    @Test
    public void upcomingBookingsShowTheirDetailsAndTheChildSpinnerReloads() {
        BookingStatusActivity screen = bookings();
        assertEquals("Upcoming Booking", screen.getSupportActionBar().getTitle());
        View row = row(bookingRows(screen, 1), 0);
        assertEquals("09:30 AM", text(row, R.id.bs_time));
        assertEquals("14-01-2030", text(row, R.id.bs_date));
        assertEquals("Mariam Khan", text(row, R.id.bs_staffname));
        assertEquals("Class Teacher", text(row, R.id.bs_department));
        assertEquals("1", text(row, R.id.bs_tokenno));
        assertEquals("Booked", text(row, R.id.status));
        // The Booked status is shown through the background tint of the status view, checked here
        // against #1565C0.
        assertEquals(Color.parseColor("#1565C0"), row.findViewById(R.id.status).getBackgroundTintList().getDefaultColor());
        // An upcoming booking has no remark section and keeps its edit button.
        assertEquals(View.GONE, row.findViewById(R.id.remark_ll).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.edt_editbooking).getVisibility());

        Spinner children = screen.findViewById(R.id.spinner_nav);
        // Selects "Aisha Rahman" whether the spinner lists her at position 0 or 1.
        children.setSelection("Aisha Rahman".equals(children.getItemAtPosition(0)) ? 0 : 1);
        RecyclerView list = screen.findViewById(R.id.bs_recyclerview);
        // Waits on the date as well, because the previous child's row can still be bound at
        // position 0 while the new list loads.
        waitFor(() -> row(list, 0) != null && "15-01-2030".equals(text(row(list, 0), R.id.bs_date)));
    }

    @Test
    public void pastTabListsPastBookingsNewestFirstWithRemarksAndNoEdit() {
        BookingStatusActivity screen = bookings();
        bookingRows(screen, 1);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        assertEquals("Past Booking", screen.getSupportActionBar().getTitle());
        // The past tab has two bookings, and the checks below show them newest first: 06-03-2025
        // comes before 12-11-2024.
        RecyclerView list = bookingRows(screen, 2);
        View newest = row(list, 0);
        assertEquals("06-03-2025", text(newest, R.id.bs_date));
        assertEquals("Cancelled", text(newest, R.id.status));
        assertEquals("Principal away; please book again", text(newest, R.id.cancel_reason));
        // A cancelled past booking shows its cancel reason in the remark section and has no edit
        // button.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.remark_ll).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.edt_editbooking).getVisibility());
        assertEquals("12-11-2024", text(row(list, 1), R.id.bs_date));
    }

    @Test
    public void addButtonShowsDesignationTabsAndTheStaffOfEach() {
        BookingStatusActivity bookings = bookings();
        bookings.findViewById(R.id.bs_fabbtn).performClick();
        AppointmentListActivity screen = start(AppointmentListActivity.class, nextStarted(bookings));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        RecyclerView cards = screen.findViewById(R.id.staff_list);
        // Three designation tabs are expected, and the first card must be bound before its name is
        // read.
        waitFor(() -> tabs.getTabCount() == 3 && row(cards, 0) != null);
        assertEquals("Mathematics Teacher", tabs.getTabAt(1).getText().toString());
        assertEquals("Mariam Khan", text(row(cards, 0), R.id.staff_name));

        tabs.getTabAt(2).select();
        // The recycler is reused across tabs, so the wait is on the name changing to the Principal
        // tab's only staff member.
        waitFor(() -> row(cards, 0) != null && "Fatima Noor".equals(text(row(cards, 0), R.id.staff_name)));
        assertEquals("Principal", text(row(cards, 0), R.id.class_name));
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    @Test
    public void bookingATimeShowsItUnderUpcomingAndTakesTheSlot() {
        Intent intent = bookingIntent();
        AppointmentBookingActivity screen = start(AppointmentBookingActivity.class, intent);
        assertEquals("Mariam Khan", text(screen.getWindow().getDecorView(), R.id.tv_staff_name));
        RecyclerView slots = slots(screen, 5);
        // The shown booking date, read before booking, is used both in the expected message and to
        // find the new row later.
        String date = text(screen.getWindow().getDecorView(), R.id.tv_bookingTime);
        // Slot 1 of five is 09:30 AM; as the message shows, it is the first booking in that slot
        // and gets token 1.
        String message = book(screen, slots, 1, "Spelling test");
        assertEquals("Appointment with Mariam Khan on " + date + " at 09:30 AM is booked. Token 1", message);
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        // After the alert is confirmed, the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A fresh bookings screen now has two upcoming rows, and the new booking is at row 0.
        View row = row(bookingRows(bookings(), 2), 0);
        assertEquals(date, text(row, R.id.bs_date));
        assertEquals("09:30 AM", text(row, R.id.bs_time));

        // Starting again with the same intent shows slot 1 as taken: disabled, with a gray_4
        // background on its time view.
        AppointmentBookingActivity again = start(AppointmentBookingActivity.class, intent);
        RecyclerView grid = slots(again, 5);
        View taken = row(grid, 1);
        assertFalse(taken.isEnabled());
        assertEquals(again.getColor(R.color.gray_4), ((ColorDrawable) taken.findViewById(R.id.tv_time).getBackground()).getColor());

        // A tapped slot stays highlighted when the grid is redrawn, and no free slot turns grey.
        row(grid, 2).performClick();
        grid.getAdapter().notifyDataSetChanged();
        // Running the looper clock forward lets the rebinds posted by notifyDataSetChanged run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> row(grid, 4) != null);
        // The highlight of the selected slot is the row's own background, while the taken colour
        // sits on the inner time view.
        assertEquals(again.getColor(R.color.green_dark), ((ColorDrawable) row(grid, 2).getBackground()).getColor());
        for (int i = 0; i < 5; i++) {
            int color = ((ColorDrawable) row(grid, i).findViewById(R.id.tv_time).getBackground()).getColor();
            // Only slot 1's time view is grey; the selected slot 2 keeps a transparent time view
            // too.
            assertEquals(i == 1 ? again.getColor(R.color.gray_4) : Color.TRANSPARENT, color);
        }
    }

    @Test
    public void editButtonReschedulesTheBookingInItsPlace() {
        BookingStatusActivity bookings = bookings();
        // Edit on the upcoming row opens the booking screen as a reschedule of that booking.
        row(bookingRows(bookings, 1), 0).findViewById(R.id.edt_editbooking).performClick();
        AppointmentBookingActivity screen = start(AppointmentBookingActivity.class, nextStarted(bookings));
        RecyclerView slots = slots(screen, 5);
        String date = text(screen.getWindow().getDecorView(), R.id.tv_bookingTime);
        row(slots, 2).performClick();
        screen.findViewById(R.id.book).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reason dialog comes already filled with the booking's existing reason, so okay is
        // tapped without typing.
        assertEquals("Reading progress", text(dialog.getWindow().getDecorView(), R.id.txt_input));
        dialog.findViewById(R.id.btn_okay).performClick();
        waitFor(() -> shownAlert() != null);
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Still one upcoming row, now on the shown date at 10:00 AM (slot 2): the booking is
        // replaced, not added.
        View row = row(bookingRows(bookings(), 1), 0);
        assertEquals(date, text(row, R.id.bs_date));
        assertEquals("10:00 AM", text(row, R.id.bs_time));
    }

    @Test
    public void aDateListAnsweringAfterASlotIsTappedDropsTheSlot() {
        BookingStatusActivity bookings = bookings();
        row(bookingRows(bookings, 1), 0).findViewById(R.id.edt_editbooking).performClick();
        AppointmentBookingActivity screen = start(AppointmentBookingActivity.class, nextStarted(bookings));
        row(slots(screen, 5), 2).performClick();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate nextWeek = LocalDate.parse(text(screen.getWindow().getDecorView(), R.id.tv_bookingTime), shown).plusDays(7);
        // Calls the screen's date list listener directly with one date a week after the shown one,
        // formatted dd-MM-yyyy, as if a late answer arrived after slot 2 was tapped.
        screen.datelistlistener.onSuccessResponse(null, new ArrayList<>(Collections.singletonList(nextWeek.format(shown))));
        slots(screen, 5);
        // Once the slots reload, Book is disabled, because the tapped slot has been dropped.
        assertFalse(screen.findViewById(R.id.book).isEnabled());
    }

    @Test
    public void aSlotTakenMeanwhileIsRefused() {
        Intent intent = bookingIntent();
        AppointmentBookingActivity first = start(AppointmentBookingActivity.class, intent);
        // Both screens load their slots before either books, so the second still shows slot 0 as
        // free when it tries.
        AppointmentBookingActivity second = start(AppointmentBookingActivity.class, intent);
        RecyclerView firstSlots = slots(first, 5);
        RecyclerView secondSlots = slots(second, 5);
        book(first, firstSlots, 0, "Homework");
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The second booking of the same slot is refused with this message.
        assertEquals("This time slot is already booked", book(second, secondSlots, 0, "Reading"));
    }

    @Test
    public void bookNeedsASlotAndAReasonAndASessionChangeDropsTheSlot() {
        AppointmentBookingActivity screen = start(AppointmentBookingActivity.class, bookingIntent());
        RecyclerView slots = slots(screen, 5);
        Button book = screen.findViewById(R.id.book);
        // Book stays disabled until a slot is tapped.
        assertFalse(book.isEnabled());
        row(slots, 0).performClick();
        assertTrue(book.isEnabled());

        ((Spinner) screen.findViewById(R.id.time_spinner)).setSelection(1);
        // Session 1 of the time spinner has three slots, and switching sessions disables Book
        // again.
        slots = slots(screen, 3);
        assertFalse(book.isEnabled());

        row(slots, 0).performClick();
        book.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText reason = dialog.findViewById(R.id.txt_input);
        // A reason made only of spaces is rejected: the input shows an error and the dialog stays
        // open.
        reason.setText("  ");
        dialog.findViewById(R.id.btn_okay).performClick();
        assertEquals("Enter reason for visit", reason.getError().toString());
        assertTrue(dialog.isShowing());
    }
}
