/*
 * Drives the gallery screens against the test server, with parent 1 signed in before each test.
 * Each test opens the gallery module from the home screen and reads the album list, whose rows
 * each hold a nested grid of thumbnails. Images are checked by drawing a view into a bitmap and
 * reading its centre pixel, so tests wait for an expected colour to appear. The preview test
 * follows the share, save and close buttons to the chooser intent, the shadow DownloadManager's
 * request and the finishing state. The last two tests change server data or the school code to
 * reach the empty and error states.
 */
package com.talrirex.uis.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrirex.uis.App;
import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

/** Albums and the image preview, from the home screen. */
public class GalleryTest extends ServerTestCase {

    @Before
    public void signInParent() {
        signIn(1);
    }

    private GalleryActivity gallery() {
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        HomeListFragment.openModule(new Module(Module.ModuleType.GALLERY), home);
        return start(GalleryActivity.class, nextStarted(home));
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null rather than throwing for a position that is not laid out yet, so it can be
        // called over and over inside waitFor.
        return holder == null ? null : holder.itemView;
    }

    /** The colour in the middle of what the view draws. */
    private static int drawnColour(View view) {
        // The view must already have a size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Masking with 0xFFFFFF drops the alpha byte, so an opaque pixel 0xFFE53935 compares equal
        // to 0xE53935.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
    }

    private static RecyclerView thumbnails(GalleryActivity screen, int album, int count) {
        RecyclerView albums = screen.findViewById(R.id.recycler_view);
        // The album row comes first, and its grid is filled after it.
        waitFor(() -> row(albums, album) != null);
        RecyclerView grid = row(albums, album).findViewById(R.id.rv_child);
        // Waiting for the last expected thumbnail, for example position 2 when count is 3, makes
        // sure the whole grid is bound.
        waitFor(() -> row(grid, count - 1) != null);
        return grid;
    }

    private static String flashText(FlashMessage flash, int child) {
        return ((TextView) flash.getChildAt(child)).getText().toString();
    }

    @Test
    public void albumsShowTheirNamesAndThumbnailsFromTheServer() {
        GalleryActivity screen = gallery();
        assertEquals("Gallery", screen.getSupportActionBar().getTitle());
        RecyclerView albums = screen.findViewById(R.id.recycler_view);
        RecyclerView grid = thumbnails(screen, 0, 3);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Sports Day", ((TextView) row(albums, 0).findViewById(R.id.albumTitle)).getText().toString());
        assertEquals("Science Fair", ((TextView) row(albums, 1).findViewById(R.id.albumTitle)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        ImageView relay = row(grid, 0).findViewById(R.id.thumbnail);
        // The thumbnail image loads after the row is bound, so the test waits until the first
        // thumbnail draws the expected colour.
        waitFor(() -> drawnColour(relay) == 0xE53935);
        assertEquals(2, thumbnails(screen, 1, 2).getAdapter().getItemCount());
    }

    @Test
    public void tappingAThumbnailPreviewsItWithShareSaveAndClose() {
        GalleryActivity screen = gallery();
        // The second thumbnail of the second album is tapped, and the preview's pager holds that
        // single image.
        row(thumbnails(screen, 1, 2), 1).findViewById(R.id.thumbnail).performClick();
        Intent open = nextStarted(screen);
        assertEquals(ImagePreviewActivityNew.class.getName(), open.getComponent().getClassName());
        ImagePreviewActivityNew preview = start(ImagePreviewActivityNew.class, open);
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        // Both the share stream and the download request must point to this server address for the
        // tapped image.
        String url = server.getUrl() + "gallery/science-fair-robot.png";
        waitFor(() -> pager.getChildCount() == 1 && drawnColour(pager.getChildAt(0)) == 0x8E24AA);

        preview.findViewById(R.id.msg_img_view_share_button).performClick();
        Intent chooser = nextStarted(preview);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(url), share.getParcelableExtra(Intent.EXTRA_STREAM));

        View save = preview.findViewById(R.id.msg_img_view_save_button);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        DownloadManager downloads = (DownloadManager) preview.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("image/png", shadowOf(request).getMimeType());
        // The download goes under Pictures/TMS and keeps the image's own file name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Pictures/TMS/science-fair-robot.png"));

        preview.findViewById(R.id.msg_img_view_close_button).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aSchoolWithoutAlbumsShowsNoRecordsFound() throws Exception {
        // Emptying the stored albums before the screen opens makes the first load return none.
        server.data().getJSONObject("gallery").put("albums", new JSONArray());
        GalleryActivity screen = gallery();
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("No records found", flashText(flash, 0));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void anErrorOffersTryAgainWhichReloadsTheAlbums() {
        // An unknown school code makes the load fail, so the flash message shows a title, a detail
        // line and a Try again button at children 0, 1 and 2.
        DeveloperPreferencesUtils.setSchoolCode(App.instance(), "NOSUCH");
        GalleryActivity screen = gallery();
        FlashMessage flash = screen.findViewById(R.id.flash_message);
        waitFor(() -> flash.getVisibility() == View.VISIBLE);
        assertEquals("Unknown school", flashText(flash, 0));
        assertEquals("No school has the code NOSUCH", flashText(flash, 1));
        assertEquals("Try again", flashText(flash, 2));

        DeveloperPreferencesUtils.setSchoolCode(App.instance(), "UIS01");
        // The code is valid again before Try again is clicked. The click hides the flash message
        // at once, and the reload brings back the first album's three thumbnails.
        flash.getChildAt(2).performClick();
        assertEquals(View.GONE, flash.getVisibility());
        assertEquals(3, thumbnails(screen, 0, 3).getAdapter().getItemCount());
    }
}
