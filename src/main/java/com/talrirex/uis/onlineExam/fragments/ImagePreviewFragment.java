/*
 * Shows a remote image in a bottom sheet, loaded with Glide from a URL passed through newInstance.
 * The URL, file name and MIME type travel in the fragment's arguments Bundle. onViewCreated reads
 * that Bundle to load the image and to wire the save, share and close buttons. Save hands the URL
 * to the system DownloadManager, and share sends the URL in a chooser intent. The three buttons
 * start hidden.
 */
package com.talrirex.uis.onlineExam.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrirex.uis.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

public class ImagePreviewFragment extends BottomSheetDialogFragment {

    private static final String TAG = "ImagePreviewFragment";

    public static final String KEY_IMAGE_TYPE = "image_type";
    public static final String KEY_IMAGE_NAME = "image_name";
    public static final String KEY_IMAGE_URL = "image_url";

    /**
     * Storing the values in the arguments Bundle keeps them available when the system recreates
     * the fragment, which fields set in a constructor would not.
     */
    public static ImagePreviewFragment newInstance(String imageUrl,String imageName,String imageType) {
        Log.d(TAG, "newInstance() called with: imageUrl = [" + imageUrl + "]");
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_URL, imageUrl);
        args.putString(KEY_IMAGE_NAME, imageName);
        args.putString(KEY_IMAGE_TYPE, imageType);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        // Without arguments, nothing is loaded and no button is wired, so the layout stays as
        // inflated.
        if (arguments != null) {

            final ImageView imageView = view.findViewById(R.id.image_view);
            // The same icon serves as the placeholder while loading and as the image shown if the
            // load fails.
            Glide.with(getContext())
                    .load(arguments.getString(KEY_IMAGE_URL))
                    .apply(new RequestOptions().placeholder(R.drawable.ic_image_black_24dp).error(R.drawable.ic_image_black_24dp))
                    .into(imageView);

            final ImageButton saveButton = view.findViewById(R.id.msg_img_view_save_button);
            final ImageButton shareButton = view.findViewById(R.id.msg_img_view_share_button);
            final ImageButton closeButton = view.findViewById(R.id.msg_img_view_close_button);
            // All three buttons are set GONE here, so the listeners below run only if the buttons
            // are later made visible.
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveToGallery(arguments.getString(KEY_IMAGE_URL),arguments.getString(KEY_IMAGE_NAME),arguments.getString(KEY_IMAGE_TYPE));
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remote URL itself goes into EXTRA_STREAM, and no local copy of the image
                    // is made.
                    Uri uri = Uri.parse(arguments.getString(KEY_IMAGE_URL));
                    shareImage(uri);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getFragmentManager().popBackStack();
                }
            });
        }
    }

    private void shareImage(Uri uri) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_DOCUMENT opens the launched activity as a new document in the recents
        // screen.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /**
     * Queues a download of url into the public TMS directory under imgName, with imgType as the
     * MIME type. It may use Wi-Fi or mobile data but not roaming, and a notification stays visible
     * after the download completes. Any exception, not only a missing permission, ends in the same
     * toast.
     */
    private void saveToGallery(String url,String imgName,String imgType){
        try{
            File dir = new File(Environment.getExternalStoragePublicDirectory("TMS").getAbsolutePath() + "/");
            // mkdir creates only the last directory level, and its boolean result is not checked.
            if (!dir.exists()) {
                dir.mkdir();
                Log.d("MPAndroidChart", "dir created for first time");
            }

            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle(imgName)
                    .setMimeType(imgType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir("TMS", File.separator +imgName);

            dm.enqueue(request);
        }catch (Exception e){
            Toast.makeText(getContext(), "Permission not granted", Toast.LENGTH_SHORT).show();
        }

    }
}
