package app.picker

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Picks files for a fragment through the system's content picker; the picked URI (null when the
 * user backs out) goes to onImagePicked. It must be made before the fragment starts.
 */
class PickerUtil(
    private val context: Context,
    private val maxItems: Int,
    fragment: Fragment,
    private val onImagePicked: (Uri?) -> Unit
) {

    private val launcher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.GetContent()) { onImagePicked(it) }

    /** Opens the picker for a kind of file: "photo" picks images, anything else any file. */
    fun launchPicker(type: String) {
        launcher.launch(if (type == "photo") "image/*" else "*/*")
    }
}
