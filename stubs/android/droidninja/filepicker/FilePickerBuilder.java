// Stand-in for droidninja FilePicker's droidninja.filepicker.FilePickerBuilder (not served): asks another app for photos.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import droidninja.filepicker.models.sort.SortingTypes;

/**
 * pickPhoto starts ACTION_GET_CONTENT for images under request code 233; the answer carries the
 * picked file paths as the String list extra "SELECTED_PHOTOS". There is no picker screen here, so
 * the activity theme and the document sort order have nothing to apply to. A max count of 0 means no limit.
 */
public class FilePickerBuilder {

    public static final Companion Companion = new Companion();

    private int maxCount;
    private ArrayList<String> selectedFiles = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public static final class Companion {
        private Companion() {
        }

        public FilePickerBuilder getInstance() {
            return new FilePickerBuilder();
        }
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean status) {
        return this;
    }

    public void pickPhoto(Activity context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount != 1)
                .putStringArrayListExtra("SELECTED_PHOTOS", selectedFiles);
        context.startActivityForResult(intent, 233);
    }
}
