/*
 * Shows folders and attachments in one RecyclerView list, with folders first. Positions below
 * folders.size are folders, and the rest map to attachments at position minus folders.size. View
 * types 0 and 1 follow the same split and pick the holder. The flags and the highlight query are
 * stored here and passed to each holder on bind.
 */
package app.studymaterial.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.data.model.notices.history.Attachment

import java.util.ArrayList

import app.ui.binding.ItemAttachmentBinding
import app.ui.binding.ItemFolderBinding

class ResourceAdapter(
  foldersList: ArrayList<FolderModel>,
  attachments: ArrayList<Attachment>,
  private val listener: ActionListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * The passed lists are kept by reference, so appends and clears here also change the caller's
   * lists.
   */
  private val folders = foldersList
  private val attachments = attachments

  private var showMenus: Boolean = false
  private var highlightQuery: String? = null
  private var canDownload: Boolean = false
  private var allowOpen: Boolean = false

  /**
   * With 3 folders and 2 attachments, positions 0–2 give type 0 and positions 3–4 give type 1.
   */
  override fun getItemViewType(position: Int): Int = if (position < folders.size) 0 else 1

  override fun getItemCount() = folders.size.plus(attachments.size)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (position < folders.size) {
      val model = folders[position]
      (holder as FolderViewHolder).bind(model, highlightQuery, showMenus)
    } else {
      // In that example, position 4 reads attachments[1].
      val attachment = attachments[position - folders.size]
      (holder as AttachmentViewHolder).bind(attachment, highlightQuery, showMenus, canDownload, allowOpen)
    }
  }

  /**
   * Any type other than 1 creates a folder holder; the casts in onBindViewHolder rely on this
   * matching getItemViewType.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
    viewType == 1 -> {
      AttachmentViewHolder(
        ItemAttachmentBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        ), listener
      )
    }
    else -> {
      FolderViewHolder(
        ItemFolderBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        ), listener
      )
    }
  }

  /**
   * Each add replaces the highlight query for all rows and appends the new items; a null list adds
   * nothing but still redraws and notifies the listener.
   */
  fun addAttachments(list: ArrayList<Attachment>?, query: String?) {
    highlightQuery = query
    attachments.addAll(list ?: arrayListOf())
    notifyDataSetChanged()
    listener?.onDataChanged()
  }

  fun addFolders(list: ArrayList<FolderModel>?, query: String?) {
    highlightQuery = query
    folders.addAll(list ?: arrayListOf())
    notifyDataSetChanged()
    listener?.onDataChanged()
  }

  fun clearAll() {
    folders.clear()
    attachments.clear()
    notifyDataSetChanged()
    listener?.onDataChanged()
  }

  /**
   * These setters do not notify, so new values reach rows only at their next bind.
   */
  fun setAllowOpen(allowOpen: Boolean) {
    this.allowOpen = allowOpen
  }

  fun setShowMenus(showMenus: Boolean) {
    this.showMenus = showMenus
  }

  fun setCanDownload(canDownload: Boolean) {
    this.canDownload = canDownload
  }

  fun renameAttachment(updatedName: String, position: Int) {
    // position is an adapter position: with 3 folders, position 4 renames attachments[1].
    if (attachments.size > position.minus(folders.size)) {
      attachments[position.minus(folders.size)].fileName = updatedName
      notifyItemChanged(position)
    }
  }

  interface ActionListener {
    fun onFolderClick(folder: FolderModel)
    fun onAttachmentDelete(attachment: Attachment)
    fun onDataChanged()
    fun isBusy(): Boolean
    fun getHighlightQuery(): String?
    fun onFolderEdit(folder: FolderModel)
    fun onFolderDelete(folder: FolderModel)
    fun onAttachmentRename(attachment: Attachment, position: Int)
    fun isMenuVisible(): Boolean
    fun onDownloadBlocked()
  }

  companion object
}
