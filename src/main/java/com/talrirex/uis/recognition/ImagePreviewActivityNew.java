/*
 * Shows a swipeable set of images passed in under the "image" intent extra, with buttons to close,
 * share the current image and save it to the device. The unwrapped list is copied into imgArray,
 * which feeds the ViewPager adapter, the circle indicator and both button handlers. The share and
 * save handlers pick the image at the pager's current position. Saving hands a request to the
 * system DownloadManager, and any exception during that setup is reported as a permission toast.
 */
package com.talrirex.uis.recognition;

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
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.parceler.Parcels;

public class ImagePreviewActivityNew extends BaseActivity {

    public static final String PARCEL_IMAGE_URL = "mf_message_IMAGE_URL";
    PhotoView imgView;
    ImageButton closeBtn;
    ImageButton shareBtn;
    ImageButton saveBtn;

    /**
     * These counters and mPager are static, so they are shared by every instance of this activity
     * rather than held per screen.
     */
    private static int currentPage = 0;
    private static int numPages = 0;
    private ArrayList<SpotLightImages> rows = new ArrayList<>();
    private ArrayList<SpotLightImages> imgArray = new ArrayList<>();
    private static ViewPager mPager;
    int swipeCount = 0;
    int imgCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_layout);
        imgView = (PhotoView) findViewById(R.id.msg_img_view);
        closeBtn = (ImageButton) findViewById(R.id.msg_img_view_close_button);
        shareBtn = (ImageButton) findViewById(R.id.msg_img_view_share_button);
        saveBtn = (ImageButton) findViewById(R.id.msg_img_view_save_button);

        saveBtn.setVisibility(View.VISIBLE);
        // rows must not be null, since the loop below calls rows.size(); the extra is expected to
        // hold a Parceler-wrapped list of SpotLightImages.
        rows = Parcels.unwrap(getIntent().getParcelableExtra("image"));

        for (int i = 0; i < rows.size(); i++) {
            imgArray.add(rows.get(i));
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(this, imgArray));

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(mPager);
        numPages = imgArray.size();
        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

        // Loading index 0 needs at least one image; an empty list throws IndexOutOfBoundsException
        // here.
        Glide.with(this).load(imgArray.get(0).getAttachmentFileUrl()).into(imgView);
        closeBtn.setOnClickListener(v -> finish());
        // The URL string of the current item is parsed straight into the stream Uri, without the
        // image being downloaded first.
        shareBtn.setOnClickListener(v -> shareImage(Uri.parse(imgArray.get(mPager.getCurrentItem()).getAttachmentFileUrl())));
        saveBtn.setOnClickListener(v -> {
            SpotLightImages image = imgArray.get(mPager.getCurrentItem());
            // The file name is the last path segment of the URL, so a URL ending in /files/a.jpg
            // is saved as a.jpg, with the image's own MIME type.
            saveToGallery(image.getAttachmentFileUrl(), Uri.parse(image.getAttachmentFileUrl()).getLastPathSegment(), image.getMimeType());
        });
    }
    private void shareImage(Uri imageUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
    /**
     * Hands the download to the system DownloadManager, which saves the file to "TMS" in the public
     * Pictures directory (Android 10 and later take only standard public directories) under filename. enqueue returns at once, and the file is written later.
     */
    private void saveToGallery(String url,String filename,String mimeType) {
        try {
            // This creates a "TMS" directory at the top of external storage if it is absent; the
            // download itself goes to a "TMS" folder under Pictures, set on the request below.
            File mydir = new File(Environment.getExternalStoragePublicDirectory("TMS").getAbsolutePath() + "/");

            if (!mydir.exists()) {
                mydir.mkdir();
                Log.d("MPAndroidChart", "dir created for first time");
            }

            DownloadManager downloadmanager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(uri);

            // The download may use Wi-Fi or mobile data but not roaming, and its notification
            // stays visible after it completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(filename)
                    .setMimeType(mimeType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "TMS" + File.separator + filename);


            downloadmanager.enqueue(request);
        } catch (Exception e) {
            Toast.makeText(ImagePreviewActivityNew.this,"Permission not granted",Toast.LENGTH_SHORT).show();
        }
    }


}
