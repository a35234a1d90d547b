/*
 * Lists CategoryItem entries as selectable chips and keeps the selection in each item's isSelected
 * field as a YesNo value rather than in the adapter. A tap toggles that field and rebinds only
 * that row. Adding a selection is refused with a toast when the count from getSelectedItems passes
 * the isAtLeast(9) check. replaceItems swaps the list contents in place and stores an int that
 * bind receives for every row.
 */
package app.cards

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.courseIn.CategoryItem
import co.valmera.app.utils.AppConstants
import compat.ContextResources
import app.ui.binding.ItemSubcategoryBinding
import extensions.isAtLeast
import extensions.isLimited
import extensions.isTrue
import extensions.isUnselected
import strings.truncate

class SubCategoryAdapter(private val items: ArrayList<CategoryItem>?) : RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {

    /**
     * Stays -1 until replaceItems sets it; bind uses it as the length given to isLimited,
     * isAtLeast and truncate.
     */
    private var selectedPosition = -1
    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        bindItem(holder, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(subCategoryList: ArrayList<CategoryItem>, position: Int) {
        selectedPosition = position
        // Mutates the list passed to the constructor, so the caller's list changes too; with a
        // null list nothing is stored and the count stays zero.
        items?.clear()
        items?.addAll(subCategoryList)
        notifyDataSetChanged()
    }

    private fun bindItem(holder: SubCategoryViewHolder, position: Int) {
        val item = items?.get(position)
        item?.let {
            holder.bind(it, selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        val view = ItemSubcategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SubCategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Builds a new list on each call by scanning every item, so each click costs a full pass.
     */
    fun getSelectedItems(): ArrayList<CategoryItem> {
        val selectedItems = mutableListOf<CategoryItem>()
        items?.forEach {
            if (it.isSelected.isTrue()) {
                selectedItems.add(it)
            }
        }
        return ArrayList(selectedItems)
    }

    inner class SubCategoryViewHolder(private val binding: ItemSubcategoryBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                onItemClick()
            }
        }

        private fun onItemClick() {
            // NO_POSITION occurs while the row is being removed or rebound, and indexing with it
            // would throw.
            if (!items.isNullOrEmpty() && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                // Deselecting is never blocked; only a tap on an unselected item is checked
                // against the cap.
                if (items!![bindingAdapterPosition].isSelected.isUnselected() && getSelectedItems().size.isAtLeast(9)) {
                    Toast.makeText(itemView.context, itemView.context.getString(R.string.max_selection_reached), Toast.LENGTH_SHORT).show()
                    return
                } else {
                    items!![bindingAdapterPosition].isSelected = (if (items!![bindingAdapterPosition].isSelected.isTrue()) AppConstants.YesNo.NO else AppConstants.YesNo.YES).value
                    notifyItemChanged(bindingAdapterPosition)
                }
            }
        }

        fun bind(categoryItem: CategoryItem, position: Int) {
            binding.title.text = if (position.isLimited() && categoryItem.name?.length.isAtLeast(position)) {
                categoryItem.name?.truncate(position)
            } else {
                categoryItem.name
            }
            binding.title.setTextColor(ContextResources.getColor(itemView.context, if (categoryItem.isSelected.isTrue()) R.color.colorPrimary else R.color.color_3C4852))
            binding.title.background = ContextResources.getDrawable(itemView.context, if (categoryItem.isSelected.isTrue()) R.drawable.shape_rectangle_blue_outline_alpha_primary_filled_r8 else R.drawable.shape_rectangle_filled_white_r7)
        }
    }
}
