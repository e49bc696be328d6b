/*
 * Robolectric tests of notifications in two places: the bottom-bar tab at index 2 of the home
 * screen, and NotificationListActivity. The list activity is reached from the third home tile or
 * started directly. The home field is set by notificationsTab or by a test so that nextStarted can
 * read what a row tap launched. On the tab, the tests count the adapter's rows after each child or
 * tab switch, using counts that follow from the default server data. The list activity tests check
 * its title, its total count, and its flash message for an empty answer and for a network error
 * with retry.
 */
package com.talrirex.uis.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.talrirex.uis.App;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.circular.CircularDetailTimelineViewActivity;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.server.SchoolServer;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Locale;

/** The notifications tab of the home screen and the notifications module. */
public class NotificationsTest extends ServerTestCase {

    /**
     * The current test's home activity, used to read the intent a row tap started.
     */
    private HomeScreenActivity home;

    /**
     * Signs in, starts home and moves the bottom bar to index 2, then returns the view of the
     * fragment that is in the container after idling.
     */
    private View notificationsTab() {
        signIn(1);
        home = start(HomeScreenActivity.class, new Intent());
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * Scrolls first so the row's holder is bound, because findViewHolderForAdapterPosition returns
     * null for a row that is not laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Matches the spinner items against the name; the loop does not stop, so the last match wins.
     */
    private static void selectChild(View tab, String name) {
        Spinner students = tab.findViewById(R.id.spinner_nav);
        for (int i = 0; i < students.getCount(); i++) {
            if (name.equals(students.getItemAtPosition(i))) students.setSelection(i);
        }
    }

    /**
     * allTabAndTheChildSpinnerChangeTheRows selects index 1 as the tab that lists all
     * notifications.
     */
    private static void selectTab(View tab, int position) {
        ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    @Test
    public void tabShowsTheChildsUnreadNotificationsAndATapOpensItsDetail() {
        RecyclerView list = notificationsTab().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Library week", text(list, 0, R.id.title));
        assertEquals("Bring one book to donate.", text(list, 0, R.id.details));
        // The date line starts with the item type's module label followed by two spaces and a
        // dash.
        assertTrue(text(list, 0, R.id.date).startsWith(Module.ModuleType.NOTICE.getLabel() + "  - "));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(home);
        assertEquals(CircularDetailTimelineViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the article id and the type name in lower case.
        assertEquals(61, detail.getIntExtra("detailArticleId", 0));
        assertEquals("notice", detail.getStringExtra("TYPE"));
    }

    @Test
    public void allTabAndTheChildSpinnerChangeTheRows() {
        View tab = notificationsTab();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        selectTab(tab, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        selectChild(tab, "Aisha Rahman");
        // The second child's all tab shows 10 rows, its first page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Annual day circular", text(list, 0, R.id.title));
        selectTab(tab, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    /** The first page of all of Aisha's notifications, on the tab. */
    private RecyclerView aishasFirstPage(View tab) {
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        selectChild(tab, "Aisha Rahman");
        // The second child has 3 unread rows; switching to the all tab then gives the first page
        // of 10.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        selectTab(tab, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        View tab = notificationsTab();
        RecyclerView list = aishasFirstPage(tab);
        // Scrolling far past the end loads the next page, adding 2 rows for 12 in total.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("New album", text(list, 11, R.id.title));
        // The first row is unchanged, so the new page was appended rather than replacing the list.
        assertEquals("Annual day circular", text(list, 0, R.id.title));
        selectTab(tab, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() {
        RecyclerView list = aishasFirstPage(notificationsTab());
        SchoolServer.Method notifications = server.methods.get("getNotifications");
        // Replaces the handler with one that throws an RPC error, keeping the original so it can
        // be restored.
        server.methods.put("getNotifications", params -> {
            throw new SchoolServer.RpcError("Try later", "Notifications not available");
        });
        list.scrollBy(0, 100000);
        // Gives the failing page request a chance to run before the handler is restored.
        waitFor(() -> true);
        server.methods.put("getNotifications", notifications);
        // Scrolling up and then down again must ask for the failed page again, even after the
        // earlier error.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void rowTimesAreReadInAnyLocale() {
        Locale locale = Locale.getDefault();
        // With the Korean default locale, the row time must still produce the label-prefixed date
        // line. The previous default is restored in finally so other tests keep their locale.
        Locale.setDefault(Locale.KOREA);
        try {
            RecyclerView list = notificationsTab().findViewById(R.id.recycler_view);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertTrue(text(list, 0, R.id.date).startsWith(Module.ModuleType.NOTICE.getLabel() + "  - "));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void moduleFromTheHomeTileListsEveryNotification() {
        signIn(1);
        home = start(HomeScreenActivity.class, new Intent());
        ViewGroup tiles = home.findViewById(R.id.tiles);
        waitFor(() -> tiles.getChildCount() == 8);
        // The third tile opens the notifications list module.
        tiles.getChildAt(2).performClick();
        Intent intent = nextStarted(home);
        assertEquals(NotificationListActivity.class.getName(), intent.getComponent().getClassName());

        NotificationListActivity screen = start(NotificationListActivity.class, intent);
        assertEquals(screen.getString(R.string.notifications), screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The module lists 15 notifications for the default data.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void moduleShowsAnEmptyAnswerAsNoNotifications() {
        signIn(1);
        // The server answers with an empty array, which must show the empty message rather than an
        // error.
        server.methods.put("getNotifications", params -> new JSONArray());
        NotificationListActivity screen = start(NotificationListActivity.class, new Intent());
        ViewGroup flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.no_notifications), ((TextView) flash.getChildAt(1)).getText().toString());
    }

    @Test
    public void moduleShowsTheErrorAndRetries() throws Exception {
        signIn(1);
        // Stopping the server before the screen starts makes the first load fail with a network
        // error.
        server.stop();
        NotificationListActivity screen = start(NotificationListActivity.class, new Intent());
        ViewGroup flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("Network error", ((TextView) flash.getChildAt(0)).getText().toString());

        // A new server instance may have a different URL, so the preference is updated before
        // retrying.
        server = SchoolServer.start();
        DeveloperPreferencesUtils.setServerUrl(App.instance(), server.getUrl());
        // Child 2 of the flash view is the retry button.
        Button retry = (Button) flash.getChildAt(2);
        assertEquals("Try again", retry.getText().toString());
        retry.performClick();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, flash.getVisibility());
    }
}
