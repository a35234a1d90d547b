/*
 * Adapter for the test list that picks a header or content view holder from each model's viewType
 * order and hands binding to that holder along with the shared InteractionListener.
 */
package testlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class TestListAdapter(
    private var data: MutableList<TestListUiModel>,
    private val interactionListener: InteractionListener
) : RecyclerView.Adapter<TestListViewHolder>() {

    override fun onBindViewHolder(holder: TestListViewHolder, position: Int) {
        holder.bind(data[position], interactionListener)
    }

    /**
     * Any view type other than the Header or Content order throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestListViewHolder = when (viewType) {
        ItemViewType.Header.order -> HeaderViewHolder.create(parent)

        ItemViewType.Content.order -> ContentViewHolder.create(parent)

        else -> throw IllegalStateException("Unknown ViewType Received $viewType")
    }

    /**
     * Empties and refills the constructor's list in place, then rebinds every row.
     */
    fun replaceItems(newDataSet: List<TestListUiModel>) {
        data.clear()
        data.addAll(newDataSet)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = data[position].viewType.order
}
