/*
 * Static helpers shared across the app: preference access through one cached editor, MIME type
 * lookup for Uris and URLs, http checks, S3 file naming, credentials built from string resources,
 * date formatting, an image preview launcher and a simple alert.
 */
package com.talrirex.uis.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import com.amazonaws.auth.BasicAWSCredentials;
import com.talrirex.uis.App;
import com.talrirex.uis.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    private static final String PREFERENCES = "uis_app_preferences";
    private static SharedPreferences editorPreferences;
    private static SharedPreferences.Editor editor;

    public static SharedPreferences getSharedPreference() {
        return App.instance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // One editor, so a put and a later apply/commit through two calls act on the same changes.
    public static SharedPreferences.Editor getSharedPreferenceEdit() {
        SharedPreferences preferences = getSharedPreference();
        // A new editor is made only on the first call, or when getSharedPreferences returns a
        // different object from the one remembered.
        if (editor == null || editorPreferences != preferences) {
            editorPreferences = preferences;
            editor = preferences.edit();
        }
        return editor;
    }

    public static String getMimeType(Uri uri) {
        if (uri == null) return null;
        // A content: Uri asks its provider for the type; any other scheme, such as file:, is
        // looked up by extension.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return App.instance().getContentResolver().getType(uri);
        }
        return getMimeType(uri.toString());
    }

    public static String getMimeType(String url) {
        if (url == null) return null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // getFileExtensionFromUrl returns an empty string when the name holds characters it
        // rejects, such as spaces. The text after the last dot is then used instead, e.g. "my
        // photo.JPG" gives "JPG".
        if (TextUtils.isEmpty(extension) && url.lastIndexOf('.') >= 0) {
            extension = url.substring(url.lastIndexOf('.') + 1);
        }
        // Lower-cased because the MimeTypeMap lookup is case-sensitive, so "JPG" becomes "jpg" and
        // maps to "image/jpeg"; an unknown extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    public static boolean isAHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    public static boolean isHttpOrHttpsUrl(String url) {
        return isAHttpUrl(url);
    }

    /** Opens the image at url in the gallery's image preview (share and save). */
    public static void openImageFromWeb(Context context, String url) {
        // The single URL is passed as a one-item list of SpotLightImages under the extra "image".
        com.talrirex.uis.circular.SpotLightImages image = new com.talrirex.uis.circular.SpotLightImages();
        image.setAttachmentFileUrl(url);
        ArrayList<com.talrirex.uis.circular.SpotLightImages> images = new ArrayList<>();
        images.add(image);
        context.startActivity(new android.content.Intent(context, com.talrirex.uis.gallery.ImagePreviewActivityNew.class)
                .putExtra("image", org.parceler.Parcels.wrap(images)));
    }

    public static BasicAWSCredentials getAwsBasicCredentials() {
        return new BasicAWSCredentials(App.instance().getString(R.string.aws_access_key),
                App.instance().getString(R.string.aws_secret_key));
    }

    public static BasicAWSCredentials getAwsBasicCredentialsGallery() {
        return getAwsBasicCredentials();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getS3UploadPath() {
        return "/uploads";
    }

    public static String getFileFormatForS3(String schoolCode, String fileName) {
        // Each run of whitespace becomes one underscore, and the current millis keep repeated
        // uploads apart. For example, code "S1" and name "my  file.pdf" at millis 123 give
        // "S1_123_my_file.pdf".
        return schoolCode + "_" + System.currentTimeMillis() + "_" + fileName.replaceAll("\\s+", "_");
    }

    public static String getddmmyyyy(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        // The English locale keeps the digits Western.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
    }

    public static List<String> convertToLowerCase7(List<String> days) {
        List<String> lower = new ArrayList<>();
        for (String day : days) {
            // Locale.ROOT gives the same result in every device language; a Turkish locale would
            // otherwise lowercase "I" to a dotless i.
            lower.add(day.toLowerCase(Locale.ROOT));
        }
        return lower;
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
