// Stand-in for the doodle library's image editor (com.xprep doodling, not on Maven Central). There
// is no drawing here: it hands the images it is given (FILE_PATHS_LIST) back unedited as
// EDITED_IMAGE_PATHS with RESULT_OK, asking for no more images (IS_MORE_IMAGES_REQUEST false).
package com.xprep.library.doodling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xprep.library.doodling.models.SelectedFile;

import java.util.ArrayList;

public class DoodleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SelectedFile> files = getIntent().getParcelableArrayListExtra("FILE_PATHS_LIST");
        setResult(RESULT_OK, new Intent()
                .putParcelableArrayListExtra("EDITED_IMAGE_PATHS", files != null ? files : new ArrayList<>())
                .putExtra("IS_MORE_IMAGES_REQUEST", false));
        finish();
    }
}
