/*
 * Shows category rows, marks the selected one and lets a tap move the selection. The selection
 * lives in each CategoryItem's isSelected flag, while selectedPosition is an index cached from
 * those flags by bind and replaceCategories. A tap edits the flags, rebinds every row so the cache
 * catches up, then calls onSelectionChanged, after which getSelectedItem returns the new choice.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CategoryItemBinding
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.courseIn.CategoryItem
import co.valmera.app.utils.AppConstants.YesNoFlag
import co.valmera.app.utils.ViewUtils
import extensions.isFlagSet
import extensions.isGreaterThan
import extensions.isValidPosition
import extensions.toVisibility
import java.util.HashMap

class CategoryAdapter(
    private var categoryList: ArrayList<CategoryItem>,
    private val analyticsParams: HashMap<String, Any>? = null,
) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Index of the selected category, or INVALID. It is learned while binding a selected row
     * and is recomputed by replaceCategories.
     */
    private var selectedPosition = YesNoFlag.INVALID.value
    var onSelectionChanged: ((Boolean) -> Unit)? = null

    inner class CategoryViewHolder(private val binding: CategoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(categoryItem: CategoryItem) {
            binding.apply {
                title.text = categoryItem.name
                selectedIndicator.visibility = isFlagSet(categoryItem.isSelected).toVisibility()
                ViewUtils.loadImageWithPlaceholder(icon, categoryItem.iconUrl, ContextCompat.getDrawable(itemView.context, R.drawable.shape_rectangle_gray_filled_r12))
                // Only selected rows write the cache. Unselected rows leave it alone, so it keeps
                // the index of the last selected row that was bound.
                if (isFlagSet(categoryItem.isSelected))
                    selectedPosition = adapterPosition
                // Taps on the row already cached as selected are ignored, so tapping the current
                // choice again cannot clear it.
                itemView.setOnClickListener { view ->
                    if (selectedPosition != adapterPosition) {
                        // The category name is written into the shared analyticsParams map, so
                        // category_text stays there for later taps. When the map is null, no event
                        // is sent.
                        analyticsParams?.let {
                            categoryItem.name?.let { name -> it["category_text"] = name }
                            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(view.context, -1, -1, "carousel_categories_card", null, null, "home", null, null, it)
                        }

                        categoryItem.isSelected = (if (isFlagSet(categoryItem.isSelected)) YesNoFlag.NO else YesNoFlag.YES).value
                        if (isValidPosition(selectedPosition))
                            categoryList[selectedPosition].isSelected = YesNoFlag.NO.value
                        // selectedPosition is not set here, because rebinding every row lets bind
                        // pick up the new index. For example, with [A, B selected, C], tapping C
                        // sets C to YES and B to NO, and C's rebind sets selectedPosition to 2.
                        notifyItemRangeChanged(0, categoryList.size)
                        onSelectionChanged?.invoke(true)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CategoryItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }

    override fun getItemCount() = categoryList.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categoryList[position])
    }

    /**
     * The new items are copied into the list held since construction, so the list object given to
     * the constructor changes too. The cache is then rebuilt from the first flagged item, and
     * indexOfFirst's -1 becomes INVALID.
     */
    fun replaceCategories(categoryList: ArrayList<CategoryItem>) {
        this.categoryList.clear()
        this.categoryList.addAll(categoryList)
        selectedPosition = this.categoryList.indexOfFirst { isFlagSet(it.isSelected) }
            .takeIf { it >= 0 } ?: YesNoFlag.INVALID.value
        notifyDataSetChanged()
    }

    fun getSelectedItem(): CategoryItem? {
        return if (categoryList.size.isGreaterThan(0) && selectedPosition != YesNoFlag.INVALID.value) {
            categoryList[selectedPosition]
        } else {
            null
        }
    }

}
