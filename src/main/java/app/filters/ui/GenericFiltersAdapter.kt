/*
 * Shows filter sections in a RecyclerView, one row per GenericFiltersDataModel, and each row holds
 * a nested list run by its own GenericFiltersItemAdapter. setSections replaces the data. Binding a
 * row builds a fresh child adapter from the section's saved selection and range. The child reports
 * user changes back through ItemInteractionListener, and this adapter writes them into the section
 * models, which hold the lasting state. Selection changes rebind the row; range changes do not.
 * Header taps go out through GenericFiltersListener.
 */
package app.filters.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.FilterSectionBinding
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants
import viewtree.ViewUtils

class GenericFiltersAdapter(var listener: GenericFiltersListener) : RecyclerView.Adapter<GenericFiltersAdapter.GenericFiltersViewHolder>(),
    GenericFiltersItemAdapter.ItemInteractionListener {
    /**
     * Indices here match adapter positions and the section index that each child adapter reports
     * back.
     */
    val sections: ArrayList<GenericFiltersDataModel> = ArrayList()

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericFiltersViewHolder {
        val binding = FilterSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GenericFiltersViewHolder(binding)
    }

    public override fun onBindViewHolder(holder: GenericFiltersViewHolder, position: Int) {
        bindSection(holder, position)
    }

    fun bindSection(holder: GenericFiltersViewHolder, index: Int) {
        val section = sections[index]
        // Header:
        holder.header.text = section.name
        // See All :
        holder.headerRight.text = "SEE ALL"
        val count = section.count
        val itemListName = section.list
        // SEE ALL shows only when the count exceeds the number of items sent: count 12 with 5
        // items shows it, and a null list counts as 0 items.
        holder.headerRight.visibility = if (count > (itemListName?.size ?: 0)) View.VISIBLE else View.GONE
        holder.headerRight.setOnClickListener {
            listener.onItemClick(index, section)
        }
        // Child Adapter :
        ViewUtils.setNestedScrollingEnabled(holder.filtersList, false)
        holder.headerBelow.setOnClickListener {
            listener.onHeaderClick()
        }
        val items = section.list
        if (items != null) {
            // The match is case-sensitive, and any other type string shows checkboxes.
            val type: AppConstants.FilterType = when (section.type) {
                "check" -> AppConstants.FilterType.CHECK
                "radio" -> AppConstants.FilterType.RADIO
                "range" -> AppConstants.FilterType.RANGE
                else -> AppConstants.FilterType.CHECK
            }
            // A new child adapter is built on every bind, so its state comes from the section
            // model and not from an earlier adapter.
            val adapter = GenericFiltersItemAdapter(index, true, type, items,this)
            // The child copies these entries into its own map; the section's map is updated
            // separately through onSelectionChanged.
            adapter.addSelectedItems(section.selectedItems)
            adapter.rangeMin = section.min
            adapter.rangeMax = section.max
            holder.filtersList.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.filtersList.adapter = adapter
        } else {
            // Clearing the adapter keeps a recycled row from showing another section's options.
            holder.filtersList.adapter = null
        }
    }

    fun setSections(data: ArrayList<GenericFiltersDataModel>) {
        sections.clear()
        sections.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    inner class GenericFiltersViewHolder(val binding: FilterSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val header: TextView
        val headerRight: TextView
        val headerBelow: TextView
        val filtersList: RecyclerView

        init {
            header = binding.tvHeader
            headerRight = binding.tvOptionHeaderRight
            headerBelow = binding.tvOptionHeaderBelow
            filtersList = binding.rvFilters
        }
    }

    interface GenericFiltersListener {
        fun onHeaderClick()
        fun onItemClick(position: Int, genericFilter : GenericFiltersDataModel)
    }

    /**
     * For radio, the map ends up holding only the chosen item and the selected flag is not read;
     * for check, the flag adds or removes the id. Other types change nothing but still rebind the
     * row.
     */
    override fun onSelectionChanged(position: Int, selectedItem: NameId, selected: Boolean) {
        if(sections[position].type.equals("radio", ignoreCase = true)) {
            sections[position].selectedItems.clear()
            sections[position].selectedItems[selectedItem.id] = selectedItem
        }else if(sections[position].type.equals("check", ignoreCase = true)) {
            if (selected) {
                sections[position].selectedItems[selectedItem.id] = selectedItem
            }else{
                sections[position].selectedItems.remove(selectedItem.id)
            }
        }
        // Rebinding builds a new child adapter from the updated map.
        notifyItemChanged(position)
    }

    /**
     * Only stores the values; no rebind follows, so the row's current child adapter and slider
     * stay in place.
     */
    override fun onRangeChanged(position: Int, min: Int, max: Int,availableMin : Int,availableMax : Int) {
        if(sections[position].type.equals("range", ignoreCase = true)) {
            sections[position].min=min
            sections[position].max=max
            sections[position].availableMin=availableMin
            sections[position].availableMax=availableMax
        }
    }
}
