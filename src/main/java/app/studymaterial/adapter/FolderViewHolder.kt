/*
 * Binds one folder row, showing the name with any search match highlighted, the tags, the creator
 * and an edit/delete popup. Row taps go to the listener's onFolderClick, and menu choices go to
 * onFolderEdit or onFolderDelete.
 */
package app.studymaterial.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.utils.NumberUtils2
import app.onlinepay.ViewUtils
import app.ui.binding.ItemFolderBinding
import app.studymaterial.adapter.ResourceAdapter.ActionListener

import androidx.core.content.ContextCompat

class FolderViewHolder(
  private val binding: ItemFolderBinding,
  private val listener: ActionListener?,
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(
    folderModel: FolderModel,
    query: String?,
    showMenus: Boolean,
  ) {
    // The menu container follows the listener, while the more button below follows the adapter's
    // showMenus flag.
    binding.menuContainer.visibility = ViewUtils.toVisibility(listener?.isMenuVisible())
    binding.tags.text = NumberUtils2.formatTags(folderModel.tags)
    binding.createdBy.text =
      binding.root.context.getString(R.string.by_person, folderModel.createdByName)
    if (query != null) {
      // Uses the same case-insensitive highlight as attachment rows: the name "Physics Notes" with
      // the query "notes" gives start 8 and end 13.
      val start = folderModel.name.lowercase()
        .indexOf(query.lowercase())
      val end = start + query.length
      if (start != -1) {
        val colors = intArrayOf(ContextCompat.getColor(binding.root.context, R.color.colorPrimary))
        // A single empty state set applies the primary color in every view state.
        val states = arrayOf(intArrayOf())
        val colorStateList = ColorStateList(states, colors)
        val span = SpannableString(folderModel.name)
        val textAppearanceSpan = TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null)
        span.setSpan(textAppearanceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.name.text = span
      } else {
        binding.name.text = folderModel.name
      }
    } else {
      binding.name.text = folderModel.name
    }
    binding.moreButton.visibility = ViewUtils.toVisibility(showMenus)
    // The listener is set even when the button is hidden, so onMoreClick checks showMenus again.
    binding.moreButton.setOnClickListener { view -> onMoreClick(showMenus, folderModel, view) }
    binding.root.setOnClickListener { view -> onItemClick(folderModel, view) }
  }

  private fun onMoreClick(showMenus: Boolean, folderModel: FolderModel, view: View) {
    if (showMenus) {
      showPopupMenu(binding.root.context, folderModel, binding.moreButton)
    }
  }

  private fun onItemClick(folderModel: FolderModel, view: View) {
    listener?.onFolderClick(folderModel)
  }

  private fun showPopupMenu(context: Context, model: FolderModel, view: View) {
    val popupMenu = PopupMenu(context, view)
    popupMenu.menuInflater.inflate(R.menu.menu_two_options, popupMenu.menu)
    // The two inflated options are retitled here, option_1 as edit and option_2 as delete, and
    // onMenuItemClick must keep the same mapping.
    popupMenu.menu.findItem(R.id.option_1).setTitle(R.string.edit)
    popupMenu.menu.findItem(R.id.option_2).setTitle(R.string.delete)
    popupMenu.setOnMenuItemClickListener { item -> onMenuItemClick(model, item) }
    popupMenu.show()
  }

  private fun onMenuItemClick(model: FolderModel, item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.option_1 -> {
        listener?.onFolderEdit(model)
      }
      R.id.option_2 -> {
        listener?.onFolderDelete(model)
      }
    }
    // Every click, including an unmatched id, is reported as handled.
    return true
  }
}
