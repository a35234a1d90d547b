/*
 * Shows a date-group header row, mapping the model's integer to an upcoming, ongoing or completed
 * label; other model types hide the row.
 */
package testlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.TestHeaderBinding
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel

class HeaderViewHolder(
    private val binding: TestHeaderBinding
) : TestListViewHolder(binding.root) {

    override fun bind(uiModel: TestListUiModel, interactionListener: InteractionListener) {
        if (uiModel is DateHeaderItem) {
            // uiModel.data is used as an ordinal of TestDateType, so it must lie within values();
            // the exhaustive when covers every constant.
            binding.tvHeader.text = when (TestBaseModel.TestDateType.values()[uiModel.data]) {
                TestBaseModel.TestDateType.UpComing -> itemView.context.getString(R.string.upcoming)

                TestBaseModel.TestDateType.OnGoing -> itemView.context.getString(R.string.event_ongoing)

                TestBaseModel.TestDateType.Completed -> itemView.context.getString(R.string.event_completed)
            }
        } else {
            itemView.visibility = View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup): HeaderViewHolder {
            // Inflated without attaching, because RecyclerView attaches the row itself.
            val binding = TestHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return HeaderViewHolder(binding)
        }
    }
}
