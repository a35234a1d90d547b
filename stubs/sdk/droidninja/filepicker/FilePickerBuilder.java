// Stand-in for the file picker library's builder (droidninja filepicker, not on Maven Central).
// pickPhoto opens the system's image picker (several images) under the library's request code
// 233; the count, theme, camera, preselection and sort settings are kept but the system picker
// shows none of them. Only the members the app calls.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;

public class FilePickerBuilder {

    public static final int REQUEST_CODE_PHOTO = 233;

    public static final FilePickerBuilder instance = new FilePickerBuilder();

    private int maxCount;
    private int theme;
    private boolean cameraSupport;
    private ArrayList<Uri> selectedFiles = new ArrayList<>();
    private SortingTypes sortingType = SortingTypes.NONE;

    public static FilePickerBuilder getInstance() {
        return instance;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        this.cameraSupport = enabled;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes sortingType) {
        this.sortingType = sortingType;
        return this;
    }

    public void pickPhoto(Activity activity) {
        if (maxCount <= 0) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
