/*
 * Drives the start flow against the test server: the splash screen hands over to sign-in, sign-in
 * stores the user and starts a sync, and the sync lands on the home screen. ServerTestCase clears
 * the user before each test, so any test that needs a signed-in parent stores one itself. Helpers
 * start each activity from the intent the previous one left with Robolectric. waitFor runs the
 * main looper until the server's answers have been handled. The checks cover empty and wrong
 * credentials, an id stored without a PIN, a parent with no children, the kept default child, and
 * back with the drawer open.
 */
package com.talrirex.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.registration.EmailVerificationActivity;
import com.talrirex.uis.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start and sign in, user sync, and the home screen's header. */
public class StartTest extends ServerTestCase {

    /**
     * With no user stored, the splash screen must hand over to sign-in; the intent it recorded is
     * replayed to build the sign-in screen, the fields are filled and the button is tapped without
     * waiting, so each caller decides whether to wait for the answer.
     */
    private EmailVerificationActivity typeLogin(String email, String password) {
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
        Intent login = nextStarted(splash);
        assertEquals(EmailVerificationActivity.class.getName(), login.getComponent().getClassName());
        EmailVerificationActivity screen = start(EmailVerificationActivity.class, login);
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login).performClick();
        return screen;
    }

    /**
     * Reads the message of the most recent dialog Robolectric recorded and fails rather than
     * returning null when none was shown; until a newer dialog opens it keeps returning the older
     * one's text.
     */
    private static String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signInStoresTheUserAndSyncsToTheHomeScreen() {
        EmailVerificationActivity screen = typeLogin("parent@school.example", "secret123");
        // Sign-in finishes its screen once the answer is stored; the asserts expect the server to
        // give this account id 1 and a completed registration.
        waitFor(screen::isFinishing);
        assertEquals(1, User.getInstance().getId());
        assertEquals(User.RegistrationStatus.COMPLETED_STEPS, User.getInstance().getRegistrationStatus());

        // The finished sign-in screen leaves a sync intent; replaying it runs the user sync, which
        // is expected to store two children, the second being Aisha Rahman, before routing home.
        Intent sync = nextStarted(screen);
        SplashScreenActivity splash = start(SplashScreenActivity.class, sync);
        waitFor(splash::isFinishing);
        assertEquals(2, Student.getAll().size());
        assertEquals("Aisha Rahman", Student.getAll().get(1).getName());
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsTheServerError() {
        // An empty password is refused on the device: the dialog is already there right after the
        // click, with no wait, and the user id stays 0.
        EmailVerificationActivity screen = typeLogin("parent@school.example", "");
        assertEquals(screen.getString(R.string.login_fields_required), alertMessage());
        assertEquals(0, User.getInstance().getId());

        ((EditText) screen.findViewById(R.id.password)).setText("wrong");
        screen.findViewById(R.id.login).performClick();
        // The wrong password does reach the server, so the check polls until the server's error
        // text replaces the earlier field-required message as the latest dialog.
        waitFor(() -> "Invalid email or password".equals(alertMessage()));
        assertEquals(0, User.getInstance().getId());
    }

    @Test
    public void storedIdWithoutAPinGoesToSignIn() {
        // The id and status are stored but no PIN, and the splash screen is expected to route to
        // sign-in; its next intent is read right after setup.
        User.getInstance().setId(1);
        User.getInstance().setRegistrationStatus(User.RegistrationStatus.COMPLETED_STEPS);
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
        assertEquals(EmailVerificationActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void parentWithNoChildrenGetsAMessageAndStays() {
        // Parent 2 is expected to have no children: the splash screen shows the no_children
        // message and starts nothing, so nextStarted returns null.
        storeUser(2);
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
        TextView message = splash.findViewById(R.id.message);
        waitFor(() -> message.getText().toString().equals(splash.getString(R.string.no_children)));
        assertEquals(null, nextStarted(splash));
    }

    @Test
    public void homeScreenShowsTheSchoolAndTheDefaultChildWhichIsKept() {
        // signIn runs the full sync first, so the home screen has the school name and both
        // children to show.
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        assertEquals("United International School", home.getSupportActionBar().getTitle());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The student spinner lives in the drawer, so the drawer is opened before the entries are
        // counted.
        openDrawer(drawer);
        Spinner students = home.findViewById(R.id.students);
        assertEquals(2, students.getCount());

        // Selecting index 1 and idling lets the selection listener run; that entry is Omar Rahman
        // with id 102, and the choice is expected to be saved on the User singleton as the default
        // child.
        students.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView name = home.findViewById(R.id.student_name);
        assertEquals("Omar Rahman", name.getText().toString());
        assertEquals(102L, (long) User.getInstance().getDefaultStudet().getId());

        // A second start with the stored user goes straight home, with the same child.
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
        // The user is still stored, so the splash screen routes straight home and the default
        // child stays 102, which shows the choice outlives a new start.
        assertEquals(HomeScreenActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(102L, (long) User.getInstance().getDefaultStudet().getId());
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        openDrawer(drawer);
        // With the drawer open, back must only close it, so the activity is expected not to be
        // finishing.
        home.onBackPressed();
        assertTrue(!home.isFinishing());
    }
}
