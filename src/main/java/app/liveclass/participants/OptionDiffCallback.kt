/*
 * Tells ListAdapter how to diff OptionData lists: two rows are the same item when their index
 * matches, and their content is unchanged only when the two objects are equal under ==.
 */
package app.liveclass.participants

import androidx.recyclerview.widget.DiffUtil
import co.valmera.app.data.model.antmedia.OptionData

class OptionDiffCallback : DiffUtil.ItemCallback<OptionData>() {
    /**
     * A changed percent or selection on the same index counts as an update of that row, not as a
     * removal plus an insertion.
     */
    override fun areItemsTheSame(o1: OptionData, o2: OptionData) = o1.index == o2.index

    override fun areContentsTheSame(o1: OptionData, o2: OptionData) = areItemsEqual(o1, o2)

    fun areContentsEqual(oldItem: OptionData, newItem: OptionData): Boolean {
        return oldItem.index == newItem.index && oldItem.isSelected == newItem.isSelected && oldItem.percent == newItem.percent && oldItem.selection == newItem.selection
    }

    fun areItemsEqual(oldItem: OptionData, newItem: OptionData) = oldItem == newItem
}
