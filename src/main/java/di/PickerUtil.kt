package di

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Opens the system's pickers for a fragment and hands back what was picked: photos
 * (onImagesSelected), documents (onFileSelected) or one photo taken with the camera
 * (onEditedSingleImageCallback). At most maxFileCount items are handed back from one pick.
 * Must be made before the fragment is started (it registers for activity results).
 */
class PickerUtil(
    private val activity: Context,
    private val maxFileCount: Int,
    private val fragment: Fragment,
    private val onImagesSelected: (List<Uri>) -> Unit,
    private val onFileSelected: (List<Uri>) -> Unit,
    private val onEditedSingleImageCallback: (Uri?) -> Unit
) {

    private var cameraUri: Uri? = null

    private val photosLauncher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
            if (uris.isNotEmpty()) onImagesSelected(uris.take(maxFileCount))
        }

    private val photoLauncher: ActivityResultLauncher<String> =
        fragment.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) onImagesSelected(listOf(uri))
        }

    private val documentsLauncher: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            if (uris.isNotEmpty()) onFileSelected(uris.take(maxFileCount))
        }

    private val documentLauncher: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) onFileSelected(listOf(uri))
        }

    private val cameraLauncher: ActivityResultLauncher<Uri> =
        fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            onEditedSingleImageCallback(if (taken) cameraUri else null)
        }

    /** type: "photo", "document" or "camera"; multiple lets the user pick several. */
    fun openPicker(type: String, multiple: Boolean) {
        when (type) {
            "photo" -> if (multiple) photosLauncher.launch("image/*") else photoLauncher.launch("image/*")
            "document" -> if (multiple) documentsLauncher.launch(DOCUMENT_TYPES) else documentLauncher.launch(DOCUMENT_TYPES)
            "camera" -> {
                val dir = File(activity.filesDir, "camera").apply { mkdirs() }
                val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
                cameraUri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                cameraLauncher.launch(cameraUri!!)
            }
        }
    }

    companion object {
        private val DOCUMENT_TYPES = arrayOf("application/*", "text/*")
    }
}
