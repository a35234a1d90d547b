/*
 * Binds one attachment row of a study-material list and handles taps on it. bind records the
 * attachment, picks a display name and icon, highlights the part of the name that matches the
 * search query, and wires the row and the more button. A tap runs through a fixed order of checks.
 * It ends by opening a viewer, opening a local or already downloaded file, or starting a download
 * whose callbacks open the result. Delete and rename from the popup are handed to the
 * ActionListener.
 */
package app.studymaterial.adapter

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.FileUtils
import app.onlinepay.ViewUtils
import app.ui.binding.ItemAttachmentBinding
import app.provider.DownloadCallback
import app.studymaterial.adapter.ResourceAdapter.ActionListener

import androidx.core.content.ContextCompat

import java.io.File

class AttachmentViewHolder(
  private val binding: ItemAttachmentBinding,
  private val listener: ActionListener?,
) : RecyclerView.ViewHolder(binding.root) {

  /**
   * Set on every bind so the download callbacks can tell whether this holder still shows the
   * attachment that started them.
   */
  private var boundAttachment: Attachment? = null

  fun bind(
    attachment: Attachment,
    query: String?,
    showMenus: Boolean,
    canDownload: Boolean,
    allowOpen: Boolean,
  ) {
    boundAttachment = attachment
    // The progress view also serves as the in-flight download flag that onItemClick reads; bind
    // resets it, so a rebound holder starts idle.
    binding.progress.visibility = View.GONE
    // The name comes from the local path if set, else the stored file name, else the last part of
    // the URL.
    val fileName = when {
      ViewUtils.hasValue(attachment.localPath) -> FileUtils.fileNameFromPath(attachment.localPath)
      ViewUtils.hasValue(attachment.fileName) -> attachment.fileName
      else -> FileUtils.fileNameFromPath(attachment.url)
    }
    binding.createdBy.text =
      binding.root.context.getString(R.string.by_person, attachment.createdByName)
    binding.createdBy.visibility = ViewUtils.toVisibility(ViewUtils.hasText(attachment.createdByName))
    if (query != null) {
      // The match ignores case: for the name "Unit 3 Notes.pdf" and the query "notes", start is 7
      // and end is 12, so only that range gets the span. An empty query matches at 0 with a
      // zero-length span.
      val start = fileName!!.lowercase().indexOf(query.lowercase())
      val end = start + query.length
      if (start != -1) {
        val colors = intArrayOf(ContextCompat.getColor(binding.root.context, R.color.colorPrimary))
        val states = arrayOf(intArrayOf())
        val colorStateList = ColorStateList(states, colors)

        val span = SpannableString(fileName)
        val textAppearanceSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
        span.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.name.text = span
      } else {
        binding.name.text = fileName
      }
    } else {
      binding.name.text = fileName
    }
    if (showMenus) {
      binding.moreButton.visibility = View.VISIBLE
      binding.moreButton.setOnClickListener { view -> onMoreClick(attachment, view) }
    } else {
      binding.moreButton.visibility = View.GONE
    }
    // The extension comes from the local path when present, else from the URL; it is lowercased
    // only for the icon lookup, and the click handler gets the unchanged value.
    val ext =
      if (ViewUtils.hasValue(attachment.localPath)) FileUtils.extension(attachment.localPath)!!
      else FileUtils.extension(attachment.url)!!
    binding.icon.setImageResource(FileUtils.getFileIcon(ext.lowercase()))
    binding.root.setOnClickListener { view -> onItemClick(allowOpen, ext, attachment, canDownload, view) }
  }

  private fun onMoreClick(attachment: Attachment, view: View) {
    showPopupMenu(binding.root.context, attachment, binding.moreButton)
  }

  private fun onItemClick(
    allowOpen: Boolean,
    ext: String,
    attachment: Attachment,
    canDownload: Boolean,
    view: View,
  ) {
    // While the listener reports busy, taps are ignored.
    if (listener?.isBusy() == true) {
      return
    }
    // When allowOpen is false, PDF and doc types open in the in-app viewer by URL before download
    // permission is even checked; after that a blocked download is reported, and a running
    // download only shows a wait toast.
    if (!allowOpen && (FileUtils.isPdf(ext) || FileUtils.isDoc(ext))) {
      binding.root.context.startActivity(
        Intent(binding.root.context, PdfViewerActivity::class.java)
          .putExtra("PARAM_DOC_URL", attachment.url)
      )
    } else if (!canDownload) {
      listener?.onDownloadBlocked()
    } else when {
      binding.progress.visibility == View.VISIBLE -> {
        Toast.makeText(binding.root.context, R.string.downloading_please_wait, Toast.LENGTH_SHORT)
          .show()
      }
      ViewUtils.hasValue(attachment.localPath) -> FileUtils.openFileOrShowError(
        binding.root.context,
        File(attachment.localPath),
      )
      // isDownloaded, getFile and download all receive the same third argument, the listener's
      // highlight query or the fixed fallback text; keep them identical if it changes.
      AttachmentDownloader.isDownloaded(
        binding.root.context,
        attachment,
        listener?.getHighlightQuery() ?: "Free Study Material ",
      ) -> FileUtils.openFileOrShowError(
        binding.root.context,
        AttachmentDownloader.getFile(
          binding.root.context,
          attachment,
          listener?.getHighlightQuery() ?: "Free Study Material ",
        ),
      )
      else -> {
        downloadFile(attachment)
      }
    }
  }

  private fun downloadFile(attachment: Attachment, position: Int = 0) {
    // Shown before the download starts, so a second tap lands in the wait branch of onItemClick.
    binding.progress.visibility = View.VISIBLE
    AttachmentDownloader.download(
      binding.root.context,
      attachment,
      listener?.getHighlightQuery() ?: "Free Study Material ",
      object : DownloadCallback {
        override fun onSuccess(downloadFilePath: String) {
          FileUtils.openFileOrShowError(
            binding.root.context,
            File(downloadFilePath),
          )
          // Hides progress only if the holder has not been rebound to another attachment in the
          // meantime.
          if (boundAttachment == attachment) binding.progress.visibility = View.GONE
        }

        override fun onError(errorMessage: String) {
          Toast.makeText(
            binding.root.context,
            R.string.downloading_failed_try_again,
            Toast.LENGTH_SHORT,
          ).show()
          if (boundAttachment == attachment) binding.progress.visibility = View.GONE
          // After a failed download, the URL is still opened in the in-app viewer.
          binding.root.context.startActivity(
            Intent(binding.root.context, PdfViewerActivity::class.java).apply {
              putExtra("PARAM_DOC_URL", attachment.url)
            }
          )
        }
      })
    Toast.makeText(
      binding.root.context,
      R.string.downloading,
      Toast.LENGTH_SHORT,
    ).show()
  }

  private fun showPopupMenu(context: Context, attachment: Attachment, view: View) {
    val popupMenu = PopupMenu(context, view)
    // 101 is the item id of the rename entry
    popupMenu.menu.add(Menu.NONE, 101, Menu.NONE, context.getString(R.string.rename))
    // The rename item is added before the inflated menu, whose single option is retitled as
    // delete.
    popupMenu.menuInflater.inflate(R.menu.menu_single_option, popupMenu.menu)
    popupMenu.menu.findItem(R.id.option_1).setTitle(R.string.delete)
    popupMenu.setOnMenuItemClickListener { item -> onMenuItemClick(attachment, item) }
    popupMenu.show()
  }

  private fun onMenuItemClick(attachment: Attachment, item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.option_1 -> {
        listener?.onAttachmentDelete(attachment)
      }
      101 -> {
        // bindingAdapterPosition counts the folders too, which matches the position
        // ResourceAdapter.renameAttachment expects.
        listener?.onAttachmentRename(attachment, bindingAdapterPosition)
      }
    }
    return true
  }

  companion object
}
