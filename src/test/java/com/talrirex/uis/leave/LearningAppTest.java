/*
 * Robolectric tests of the learning app activation screen. Each test opens it for a chosen child
 * through openFor, except the network test, which uses ModuleTestCase directly. The screen field
 * holds the activity so that message() and selectTab() can read it, and a tab's description is
 * read back as the HTML last loaded into the WebView. Activation is checked through the key text
 * and the visibility of the activated card and the Activate button. Failures are checked through
 * the flash message, whose retry is tried after the server URL is pointed back at the test server.
 */
package com.talrirex.uis.leave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.talrirex.uis.App;
import com.talrirex.uis.R;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.tmsLearningApp.LearningAppActivationActivity;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;
import com.talrirex.uis.utils.FlashMessage;

import org.junit.Test;

/** Learning apps: one tab per app, Activate for an access code, the key copied. */
public class LearningAppTest extends ModuleTestCase {

    /**
     * Set by each test before any helper runs; message() and selectTab() read it.
     */
    private LearningAppActivationActivity screen;

    /**
     * Sets the default child by id after sign-in and before opening, so the screen loads that
     * child's apps.
     */
    private LearningAppActivationActivity openFor(long childId) {
        signIn(1);
        User.getInstance().setDefaultStudet(Student.getStudentById(childId));
        return open(Module.ModuleType.LEARNING_APP, LearningAppActivationActivity.class);
    }

    private String message() {
        // The HTML string the Robolectric shadow recorded from the last loadDataWithBaseURL call.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    private void selectTab(int index) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The test data gives three tabs.
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(index).select();
        // Selection counts as done once the WebView shows that tab's description. The array maps
        // only tab indices 0 and 1 to their expected HTML, so those are the only valid arguments.
        waitFor(() -> message().equals(new String[]{"<p>Reading Eggs: phonics and reading lessons.</p>",
                "<p>Mathletics: maths practice for every grade.</p>"}[index]));
    }

    @Test
    public void showsOneTabPerAppWithTheChildsKey() {
        // Child 102 already holds a key for the first app, so the screen opens with the key shown
        // and no Activate button.
        screen = openFor(102);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 3 && screen.findViewById(R.id.activated_card).getVisibility() == View.VISIBLE);
        assertEquals("Mathletics", tabs.getTabAt(1).getText().toString());
        assertEquals("RE-1177-AB", ((TextView) screen.findViewById(R.id.activation_key)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.activate).getVisibility());
    }

    @Test
    public void activateTurnsTheTabIntoItsKeyWhichCanBeCopied() {
        // Child 101 has no key yet for the first app, so Activate is offered.
        screen = openFor(101);
        selectTab(0);
        waitFor(() -> screen.findViewById(R.id.activate).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.activate).performClick();
        TextView key = screen.findViewById(R.id.activation_key);
        waitFor(() -> "RE-4821-KQ".equals(key.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activated_card).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activate).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down event at x = right - 1 and y = 1 lands near the right edge of the key view. After
        // it, the clipboard's first item must hold the key.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.getRight() - 1, 1, 0));
        ClipboardManager clipboard = (ClipboardManager) App.instance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RE-4821-KQ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anAppWithNoCodesLeftShowsTheServerMessage() {
        screen = openFor(101);
        // The second tab's app has no access codes left on the test server.
        selectTab(1);
        screen.findViewById(R.id.activate).performClick();
        waitFor(() -> message().contains("No access codes are left"));
        // The Activate button stays visible so the user can try again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activate).getVisibility());
    }

    @Test
    public void tryAgainAfterAFailedActivationActivates() {
        screen = openFor(101);
        selectTab(0);
        waitFor(() -> screen.findViewById(R.id.activate).getVisibility() == View.VISIBLE);
        // Points the app at an unused local port so that the activation request fails.
        DeveloperPreferencesUtils.setServerUrl(App.instance(), "http://localhost:1/");
        screen.findViewById(R.id.activate).performClick();
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);

        // Restores the real server before the retry; the retry must then activate and show the
        // key.
        DeveloperPreferencesUtils.setServerUrl(App.instance(), server.getUrl());
        flash.getChildAt(2).performClick();
        TextView key = screen.findViewById(R.id.activation_key);
        waitFor(() -> "RE-4821-KQ".equals(key.getText().toString()));
    }

    @Test
    public void tryAgainAfterANetworkErrorLoadsTheApps() {
        signIn(1);
        // The bad URL is set before opening, so the first load of the app list fails.
        DeveloperPreferencesUtils.setServerUrl(App.instance(), "http://localhost:1/");
        screen = open(Module.ModuleType.LEARNING_APP, LearningAppActivationActivity.class);
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);

        DeveloperPreferencesUtils.setServerUrl(App.instance(), server.getUrl());
        flash.getChildAt(2).performClick();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 3);
    }
}
