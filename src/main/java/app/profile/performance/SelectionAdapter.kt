package app.profile.performance

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

/**
 * A list of options to tick (batches or courses of the filter sheet). Collapsed it shows the first
 * five; the listener hears the number ticked and whether all are.
 */
class SelectionAdapter : RecyclerView.Adapter<SelectionAdapter.OptionHolder>() {

    interface SelectionListener {
        fun onAllSelectedChanged(selected: Boolean)
        fun onCountChanged(count: Int)
    }

    private val items = ArrayList<MyBottomSheetDTO>()
    private val selectedIds = LinkedHashSet<Int>()
    private var listener: SelectionListener? = null
    private var expanded = false

    fun setItems(newItems: List<MyBottomSheetDTO>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        selectedIds.retainAll(items.map { it.itemId }.toSet())
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    fun selectAll() {
        items.forEach { selectedIds.add(it.itemId) }
        changed()
    }

    fun unselectAll() {
        selectedIds.clear()
        changed()
    }

    /** Unticks everything, as unselectAll does. */
    fun clearSelection() = unselectAll()

    fun setSelectedIds(ids: Collection<Int?>) {
        selectedIds.clear()
        selectedIds.addAll(ids.filterNotNull())
        changed()
    }

    fun getSelectedIds(): Set<Int> = LinkedHashSet(selectedIds)

    fun toggleExpanded() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    fun isExpanded(): Boolean = expanded

    private fun changed() {
        notifyDataSetChanged()
        listener?.onCountChanged(selectedIds.size)
        listener?.onAllSelectedChanged(items.isNotEmpty() && selectedIds.size == items.size)
    }

    override fun getItemCount(): Int = if (expanded) items.size else minOf(items.size, COLLAPSED_COUNT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder = OptionHolder(CheckBox(parent.context))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        holder.box.setOnCheckedChangeListener(null)
        holder.box.text = item.title
        holder.box.isChecked = item.itemId in selectedIds
        holder.box.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedIds.add(item.itemId) else selectedIds.remove(item.itemId)
            listener?.onCountChanged(selectedIds.size)
            listener?.onAllSelectedChanged(selectedIds.size == items.size)
        }
    }

    class OptionHolder(val box: CheckBox) : RecyclerView.ViewHolder(box)

    companion object {
        private const val COLLAPSED_COUNT = 5
    }
}
