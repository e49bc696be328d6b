/*
 * Robolectric tests of the fee dues web screen, opened through ModuleTestCase as a home tile would
 * open it. The screen is checked by the last URL its WebView loaded, which must be the server's
 * fees/pay link for the selected child's admission number. Switching the child, pulling to refresh
 * and the flash message's retry button each lead to a new link fetch or load.
 */
package com.talrirex.uis.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.R;
import com.talrirex.uis.feeDueWeb.FeeDueWebActivity;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/** Fee dues: the server's payment page for the chosen child in the WebView. */
public class FeeDuesTest extends ModuleTestCase {

    /**
     * Reads a page body as UTF-8 straight from the test server, outside the app, to check what the
     * payment page holds.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * The expected payment link, for example the server URL followed by
     * fees/pay?admission_no=UIS-2019-014.
     */
    private String link(String admissionNo) {
        return server.getUrl() + "fees/pay?admission_no=" + admissionNo;
    }

    @Test
    public void showsThePaymentPageOfTheChosenChildAndRefetchesOnPull() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        com.talrirex.uis.server.SchoolServer.Method method = server.methods.get("getVAMFeePaymentLink");
        // Wraps the server's link handler to count calls. It delegates to the saved original, so
        // the answers do not change.
        server.methods.put("getVAMFeePaymentLink", params -> {
            calls.incrementAndGet();
            return method.call(params);
        });
        FeeDueWebActivity screen = open(Module.ModuleType.FEE_DUES_WEB, FeeDueWebActivity.class);
        WebView web = screen.findViewById(R.id.webview);
        String first = User.getInstance().getDefaultStudet().getAdmissionNo();
        waitFor(() -> link(first).equals(shadowOf(web).getLastLoadedUrl()));

        Spinner children = screen.findViewById(R.id.spinner_nav);
        // Selects whichever of positions 0 and 1 is not current, so the test works whichever child
        // is the default.
        children.setSelection(children.getSelectedItemPosition() == 0 ? 1 : 0);
        // The other child's admission number, derived from the first one.
        String second = first.equals("UIS-2019-014") ? "UIS-2022-031" : "UIS-2019-014";
        waitFor(() -> link(second).equals(shadowOf(web).getLastLoadedUrl()));
        // Choosing a child in the spinner also makes it the user's default student.
        assertEquals(second, User.getInstance().getDefaultStudet().getAdmissionNo());
        assertTrue(page(link("UIS-2019-014")).contains("Total due: USD 1535.50"));

        int before = calls.get();
        // SwipeRefreshLayout offers no public getter for its listener, so the private mListener
        // field is read by reflection and invoked as a pull would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.refresh_layout))).onRefresh();
        // Exactly one more link request than before shows that the refresh asked the server again.
        waitFor(() -> calls.get() == before + 1);
    }

    @Test
    public void withOneChildThePageLoadsAtOnce() throws Exception {
        // Removing the student at index 1 leaves a single child, so there is no choice to make
        // first.
        server.data().getJSONArray("students").remove(1);
        FeeDueWebActivity screen = open(Module.ModuleType.FEE_DUES_WEB, FeeDueWebActivity.class);
        waitFor(() -> link("UIS-2019-014").equals(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl()));
    }

    @Test
    public void aChildWithoutAFeeRecordGetsTheServerMessageAndCanTryAgain() throws Exception {
        server.data().getJSONArray("students").remove(1);
        JSONObject dues = server.data().getJSONObject("leave").getJSONObject("fee_dues");
        // Removes that child's fee record and keeps it so it can be put back for the retry.
        Object record = dues.remove("UIS-2019-014");
        FeeDueWebActivity screen = open(Module.ModuleType.FEE_DUES_WEB, FeeDueWebActivity.class);
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("No fee record for this student", ((TextView) flash.getChildAt(1)).getText().toString());

        dues.put("UIS-2019-014", record);
        // Child 2 of the flash message is its retry button; child 1 is the message text.
        flash.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> link("UIS-2019-014").equals(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl()));
        // After a successful retry the flash message is hidden again.
        assertEquals(View.GONE, flash.getVisibility());
    }
}
