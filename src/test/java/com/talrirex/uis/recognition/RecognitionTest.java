/*
 * Walks the recognition module from the home screen to a recognition's details and on to the
 * full-screen image preview, against the test server's two recognitions. The open helper signs in,
 * waits for both list rows, taps one by position and starts the details screen it asks for. One
 * test follows the first recognition's second image into the preview and checks that sharing,
 * saving and closing act on that image, while the other checks that a recognition without images
 * hides the image card.
 */
package com.talrirex.uis.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;

import org.junit.Test;

/** Recognitions: the list, a recognition's images and text, and the image preview. */
public class RecognitionTest extends ServerTestCase {

    /**
     * Both tests depend on the server listing exactly two recognitions; position picks which one's
     * details are opened.
     */
    private RecognitionDetailsActivity open(int position) {
        signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        HomeListFragment.openModule(new Module(Module.ModuleType.RECOGNITION), home);
        RecognitionListActivity screen = start(RecognitionListActivity.class, nextStarted(home));
        ListView list = screen.findViewById(R.id.list);
        // The list fills only after the server answers, so the click waits until both rows are
        // bound.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(position);
        Intent intent = nextStarted(screen);
        assertEquals(RecognitionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return start(RecognitionDetailsActivity.class, intent);
    }

    @Test
    public void aRecognitionShowsItsImagesAndTheyOpenInThePreview() {
        RecognitionDetailsActivity detail = open(0);
        assertEquals("Star of the month", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("For helping her classmates every day.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        assertEquals("14 Feb 2025", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        AdapterViewFlipper flipper = detail.findViewById(R.id.adapter_view_flipper);
        assertEquals(2, flipper.getCount());
        // The next arrow moves the flipper from the first image to the second.
        detail.findViewById(R.id.action_next).performClick();
        assertEquals(1, flipper.getDisplayedChild());

        ((ViewGroup) flipper.getCurrentView()).getChildAt(0).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(ImagePreviewActivityNew.class.getName(), intent.getComponent().getClassName());
        ImagePreviewActivityNew preview = start(ImagePreviewActivityNew.class, intent);
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Paging to the second image makes the share and save buttons act on star-2.png, which the
        // URL checks below expect.
        pager.setCurrentItem(1);
        String url = server.getUrl() + "files/star-2.png";

        preview.findViewById(R.id.msg_img_view_share_button).performClick();
        Intent chooser = nextStarted(preview);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a send intent in a chooser, and the image URL travels as the wrapped
        // intent's stream extra.
        assertEquals(Uri.parse(url), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.msg_img_view_save_button).performClick();
        DownloadManager downloads = (DownloadManager) preview.getSystemService(Context.DOWNLOAD_SERVICE);
        // Saving queues the shown image's URL as the first DownloadManager request.
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        preview.findViewById(R.id.msg_img_view_close_button).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aRecognitionWithoutImagesHidesTheImageCard() {
        RecognitionDetailsActivity detail = open(1);
        assertEquals("Reading champion", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // With no images the whole card is hidden rather than shown empty.
        assertEquals(View.GONE, detail.findViewById(R.id.image_view_card).getVisibility());
    }
}
