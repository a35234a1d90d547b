package app.course.content

import android.content.Context
import android.content.Intent
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.utils.openFile
import download.DownloadCallback
import utils.isFlagSet
import java.io.File

class ContentAdapter {

    /**
     * Handles the result of a PDF download for one content item. On failure it falls back to the
     * attachment URL; on success it records the download and opens the file.
     */
    class PdfDownloadCallback(
        private val context: Context,
        private val contentModel: ContentBaseModel,
        private val adapter: ContentAdapter,
        private val attachment: Attachment
    ) : DownloadCallback {

        override fun onDownloadFailed(errorMessage: String) {
            Toast.makeText(
                context,
                context.getString(R.string.downloading_failed_try_again),
                Toast.LENGTH_SHORT
            ).show()
            // Fall back to viewing the document from its URL
            val intent = Intent(context, PdfViewerActivity::class.java)
            // The fallback uses the attachment's URL, not the content model, so the viewer loads
            // the document remotely.
            intent.putExtra("PARAM_DOC_URL", attachment.url)
            context.startActivity(intent)
        }

        override fun onDownloadSucceeded(downloadFilePath: String) {
            Toast.makeText(
                context,
                context.getString(R.string.file_successfully_downloaded_msg),
                Toast.LENGTH_SHORT
            ).show()
            // Set before notifying the listener, so the listener receives the model with its
            // updated status.
            contentModel.status = 3
            adapter.contentListener.onContentDownloaded(
                contentModel,
                adapter.displayMode,
                downloadFilePath
            )
            // When the flag is set, the file opens in the app's own viewer; otherwise it is handed
            // to openFile.
            if (isFlagSet(contentModel.isAllowOutSideAppPdfDownload)) {
                context.startActivity(
                    Intent(context, PdfViewerActivity::class.java)
                        .putExtra("PARAM_DOC_NAME", contentModel.name)
                        .putExtra("PARAM_DOC_DESCRIPTION", contentModel.description)
                        .putExtra("PARAM_DOC_FILE", downloadFilePath)
                )
            } else {
                openFile(context, File(downloadFilePath))
            }
        }

    }
}
