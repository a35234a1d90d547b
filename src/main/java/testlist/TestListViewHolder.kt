/*
 * Base holder for test list rows; subclasses bind a UI model and forward events to the listener.
 */
package testlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class TestListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(uiModel: TestListUiModel, listener: InteractionListener)
}
