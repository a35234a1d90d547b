/*
 * Backs a checkbox list of batches for a payment filter, keeping the chosen batch ids in a set
 * that outlives row recycling. Rows read that set when bound. Every change to it, from a row tap
 * or from selectAll, clearSelection, deselectAll or restoreSelection, ends in
 * notifySelectionChanged, which reports the new count and whether every batch is chosen.
 * restoreSelection only reorders the batches already held, so setBatches has to run first.
 */
package co.valmera.app.ui.tutor.feemanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.batch.list.BatchList
import java.util.ArrayList
import java.util.Comparator
import java.util.HashSet

class PaymentFilterBatchAdapter : RecyclerView.Adapter<PaymentFilterBatchAdapter.BatchViewHolder>() {
    /**
     * While null, selection changes still update the rows but are reported to no one.
     */
    private var interaction : BatchSelectionListener? = null
    private var batches : MutableList<BatchList> = mutableListOf()
    private var collapsed = false
    /**
     * Holds batch ids rather than positions, so a selection survives re-sorting, and adding an id
     * twice counts it once.
     */
    private var selectedBatchIds: HashSet<Int> = HashSet()
    interface BatchSelectionListener{
        fun onSelectionCountChanged(count: Int)
        fun onSelectAllChanged(allSelected: Boolean)
    }
    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var batchName : TextView? = itemView.findViewById(R.id.tv_batch_name)
        var batchCheckBox : CheckBox? = itemView.findViewById(R.id.cb_batch)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With six or more batches only the first 5 rows show unless collapsed is true. For
        // example, 8 batches give 5 rows, or 8 rows after toggleCollapsed has set collapsed. Five
        // or fewer batches always show in full.
        return if (batches.size>5) if (collapsed) batches.size else 5 else batches.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, batch: Int) {
        val data = batches[batch]
        holder.batchName?.let {
            it.text = data.name
            // Tapping the name flips the row by reading the checkbox's current state, then changes
            // the set directly.
            it.setOnClickListener {
                if(holder.batchCheckBox?.isChecked == false){
                    selectedBatchIds.add(data.batchId)
                }else {
                    selectedBatchIds.remove(data.batchId)
                }
                notifyItemChanged(batch)
                notifySelectionChanged()
            }
        }
        // The old listener is removed before isChecked is set, so binding a recycled row does not
        // fire the previous row's listener and alter the set.
        holder.batchCheckBox?.let {cb->
            cb.setOnCheckedChangeListener(null)
            cb.isChecked = selectedBatchIds.contains(data.batchId)
            cb.setOnCheckedChangeListener { _, isChecked ->
                if(isChecked){
                    selectedBatchIds.add(data.batchId)
                }else{
                    selectedBatchIds.remove(data.batchId)
                }
                notifyItemChanged(batch)
                notifySelectionChanged()
            }
        }
    }

    fun isCollapsed() = collapsed
    fun setBatches(data : List<BatchList>) {
        this.batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()
    }
    fun setInteraction(interaction : BatchSelectionListener) {
        this.interaction = interaction
    }

    fun getSelectedBatchIds(): HashSet<Int> {
        return selectedBatchIds
    }
    fun selectAll() {
        batches.forEach {
            selectedBatchIds.add(it.batchId)
        }
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedBatchIds.clear()
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedBatchIds.clear()
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    private fun notifySelectionChanged() {
        // An empty batch list also counts as all selected, because all over no elements is true.
        val allSelected = batches.all { selectedBatchIds.contains(it.batchId) }
        interaction?.onSelectAllChanged(allSelected)
        interaction?.onSelectionCountChanged(selectedBatchIds.size)
    }

    fun restoreSelection(selectedBatches: HashSet<Int>) {
        // Ids are added to the current selection rather than replacing it, and ids with no
        // matching batch still count in the reported size.
        selectedBatchIds.addAll(selectedBatches)
        val batchList = ArrayList<BatchList>()
        batchList.addAll(batches)
        batchList.forEach {
            if(selectedBatchIds.contains(it.batchId))
                it.setIsSelected(true)
            else
                it.setIsSelected(false)
        }
        // Sort by name, then move selected batches to the top keeping the name order
        batchList.sortWith(Comparator<BatchList> { o1, o2 -> o1.name.lowercase().compareTo(o2.name.lowercase()) })

        // The sort is stable, so this second pass keeps the name order within each group. For
        // example, b, A, c with b selected become A, b, c and then b, A, c.
        batchList.sortWith(Comparator<BatchList> { filter1, filter2 -> java.lang.Boolean.compare(filter2.isSelected, filter1.isSelected) })

        batches.clear()
        batches.addAll(batchList)
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    fun toggleCollapsed() {
        this.collapsed = !collapsed
        notifyDataSetChanged()
    }
}
