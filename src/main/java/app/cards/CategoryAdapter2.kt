/*
 * Shows a list of categories as single-choice cards and tracks the marked row in selectedPosition.
 * The list and each item's isSelected flag drive everything: setCategories and bind both rebuild
 * selectedPosition from those flags. A click on an unmarked card rewrites the flags of the new and
 * old rows and refreshes both rows. It also fires an analytics event and notifies
 * selectionListener.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemCategoryBinding
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.courseIn.CategoryItem
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import app.onlinepay.isYes
import app.onlinepay.toVisibility

class CategoryAdapter2(
    categoryList: ArrayList<CategoryItem>,
    val analyticsParams: HashMap<String, Any>?
) : RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>() {

    /**
     * Holds the very list object passed to the constructor, not a copy, so changes made here show
     * up in the caller's list and the other way round.
     */
    val categories = categoryList
    /**
     * Index of the marked row. It starts at the INVALID flag value until setCategories or a bind
     * of a selected item sets it, and the click handler compares it with that same flag before
     * clearing an old selection.
     */
    private var selectedPosition: Int = AppConstants.YesNoFlag.INVALID.value
    /**
     * Called with true after a click moves the selection to a new card; a click on the card that
     * is already selected does not call it.
     */
    var selectionListener: ((Boolean) -> Unit)? = null

    fun setCategories(categoryList: ArrayList<CategoryItem>) {
        categories.clear()
        categories.addAll(categoryList)
        // Becomes -1 when no incoming item is flagged yes, and getSelectedCategory then returns
        // null because -1 lies outside the indices.
        selectedPosition = categories.indexOfFirst { it.isSelected.isYes() }
        notifyDataSetChanged()
    }

    fun getSelectedCategory(): CategoryItem? {
        // Returns null for an empty list or any out-of-range index, so a stale position left after
        // the list shrinks cannot throw.
        return if (categories.isNotEmpty() && selectedPosition in categories.indices) {
            categories[selectedPosition]
        } else {
            null
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    inner class CategoryViewHolder(val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(categoryItem: CategoryItem) {
            binding.tvName.text = categoryItem.name
            // The check icon, the 1dp primary-colour stroke and the stroke removal all follow the
            // item's isSelected flag, so a recycled view is fully reset when it shows an
            // unselected item.
            binding.ivSelected.visibility = categoryItem.isSelected.isYes().toVisibility()

            if (categoryItem.isSelected.isYes()) {
                binding.cardView.strokeWidth = ViewUtils.dpToPx(1.0f)
                binding.cardView.strokeColor = ContextCompat.getColor(itemView.context, R.color.colorPrimary)
            } else {
                binding.cardView.strokeWidth = 0
            }

            ViewUtils.loadImageWithPlaceholder(
                binding.ivIcon,
                categoryItem.coloredIconUrl,
                ContextCompat.getDrawable(itemView.context, R.drawable.shape_rectangle_gray_filled_r12)
            )

            if (categoryItem.isSelected.isYes()) {
                // Binding keeps selectedPosition in step with the flags, so after a full redraw
                // the selected row's bind restores its index.
                selectedPosition = adapterPosition
            }

            itemView.setOnClickListener { view ->
                if (selectedPosition != adapterPosition) {
                    // The category name is written into the shared analyticsParams map itself, so
                    // it stays there for later clicks and for any other holder of that map; no
                    // event is sent when the map is null.
                    analyticsParams?.let { params ->
                        categoryItem.name?.let { name -> params["category_text"] = name }
                        WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                            context = view.context,
                            position = -1,
                            sectionId = -1,
                            componentName = "carousel_categories_card",
                            metaData = null,
                            deeplink = null,
                            screenName = "home",
                            filter = null,
                            source = null,
                            payload = params
                        )
                    }
                    // Move the selection to this item and clear the previously selected one
                    val oldPos = selectedPosition
                    // Example: row 1 is selected and row 3 is clicked, so oldPos is 1 and
                    // selectedPosition becomes 3. Row 3 is then flagged yes and redrawn, and row 1
                    // is flagged no and redrawn.
                    selectedPosition = adapterPosition
                    categoryItem.isSelected = AppConstants.YesNoFlag.YES.value
                    notifyItemChanged(adapterPosition)
                    // The old row is cleared only if a selection existed, it is not the clicked
                    // row and it still lies within the current list size.
                    if (oldPos != AppConstants.YesNoFlag.INVALID.value && oldPos != adapterPosition && oldPos < categories.size) {
                        categories[oldPos].isSelected = AppConstants.YesNoFlag.NO.value
                        notifyItemChanged(oldPos)
                    }
                    selectionListener?.invoke(true)
                }
            }
        }
    }
}
