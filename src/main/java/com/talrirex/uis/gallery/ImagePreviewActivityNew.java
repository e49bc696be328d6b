/*
 * Full-screen preview of a list of SpotLightImages passed in the "image" intent extra as a
 * Parceler-wrapped list. onCreate copies the list into imgArray and pages through it with a
 * ViewPager and SlidingImage_Adapter linked to a CircleIndicator. It also loads the first image
 * into the PhotoView. The close button finishes the activity, while share and save act on
 * whichever page the pager currently shows, handing its URL to shareImage or saveToGallery.
 */
package com.talrirex.uis.gallery;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.circular.SpotLightImages;
import com.talrirex.uis.recognition.adapter.SlidingImage_Adapter;
import com.talrirex.uis.utils.Utils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.parceler.Parcels;

public class ImagePreviewActivityNew extends BaseActivity {
    public static final String PARCEL_IMAGE_URL = "mf_message_IMAGE_URL";
    PhotoView imgView;
    ImageButton closeBtn, shareBtn, saveBtn;
    /**
     * Static fields: each onCreate overwrites them for the newest instance.
     */
    private static ViewPager mPager;
    private static int currentPage;
    private static int numPages;
    private ArrayList<SpotLightImages> rows = new ArrayList<>();
    private ArrayList<SpotLightImages> imgArray = new ArrayList<>();
    int swipeCount = 0;

    int imgCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_layout);

        imgView = findViewById(R.id.msg_img_view);
        closeBtn = findViewById(R.id.msg_img_view_close_button);
        shareBtn = findViewById(R.id.msg_img_view_share_button);
        saveBtn = findViewById(R.id.msg_img_view_save_button);
        saveBtn.setVisibility(View.VISIBLE);

        // The extra must hold a non-empty list, because the loop copies it into imgArray and item
        // 0 is loaded below without a size check.
        rows = Parcels.unwrap(getIntent().getParcelableExtra("image"));
        for (int i = 0; i < rows.size(); i++) {
            imgArray.add(rows.get(i));
        }

        // add the ViewPager and CircleIndicator
        mPager = findViewById(R.id.pager);

        mPager.setAdapter(new SlidingImage_Adapter(ImagePreviewActivityNew.this, imgArray));

        CircleIndicator indicator = findViewById(R.id.indicator);

        indicator.setViewPager(mPager);
        // numPages records the list size; onPageSelected below keeps currentPage in step with the
        // indicator.
        numPages = imgArray.size();

        //set page change listener to indicator view pager
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ImagePreviewActivityNew.currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
        // The PhotoView shows the first image at start, independent of the pager's page.
        Glide.with(this)
                .load(imgArray.get(0).getAttachmentFileUrl()).into(imgView);
        closeBtn.setOnClickListener(v -> finish());
        // Shares the current page's URL parsed as a URI, not a downloaded local file.
        shareBtn.setOnClickListener(v -> shareImage(Uri.parse(imgArray.get(mPager.getCurrentItem()).getAttachmentFileUrl())));
        saveBtn.setOnClickListener(v -> {
            String url = imgArray.get(mPager.getCurrentItem()).getAttachmentFileUrl();
            // The file name is the URL's last path segment, so .../albums/12/photo.jpg gives
            // photo.jpg, and the MIME type comes from Utils.getMimeType on the URL.
            saveToGallery(url, Uri.parse(url).getLastPathSegment(), Utils.getMimeType(url));
        });

    }

    private void shareImage(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);

        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));

    }

    /**
     * Downloads imgUrl with DownloadManager into the "TMS" folder of the public Pictures, saved as fileName.
     */
    private void saveToGallery(String imgUrl, String fileName, String mimeType) {
        try {
            File direct = new File(Environment.getExternalStoragePublicDirectory("TMS")
                    .getAbsolutePath() + "/");

            // Creates the TMS folder at the root of public external storage on first use.
            if (!direct.exists()) {
                direct.mkdir();
                Log.d("MPAndroidChart", "dir created for first time");
            }

            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(imgUrl);
            DownloadManager.Request request = new DownloadManager.Request(
                    downloadUri);

            // The download may run over Wi-Fi or mobile data but not while roaming, is titled with
            // the file name, and lands in Pictures/TMS/<fileName> with a notification shown while
            // it runs and after it completes.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(fileName)
                    .setMimeType(mimeType)
                    .setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                            "TMS" + File.separator + fileName);
            dm.enqueue(request);
        } catch (Exception ex) {
            // Any exception here, whatever its cause, is reported to the user as a missing
            // permission.
            Toast.makeText(this,"Permission not granted",Toast.LENGTH_SHORT).show();
        }
    }
}
