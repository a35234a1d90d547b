/*
 * Lists schedule cards as emblems, highlights the one at selectedPosition and reports taps on
 * other cards through ScheduleCardListener. The list and the selection change only through
 * updateCards, which rebinds every row. A tap only reports the card, so the highlight moves only
 * when the caller passes a new selection to updateCards.
 */
package app.cards

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.wellenia.base.ScheduleCardListener
import app.extensions.toVisibility
import app.ui.binding.YourScheduleBinding
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.revampModels.YourScheduleCardsDataModel
import co.valmera.app.utils.ViewUtils

class YourScheduleAdapter(
    private var yourScheduleCardList: List<YourScheduleCardsDataModel>,
    private val yourScheduleTabListener: ScheduleCardListener,
    private var selectedPosition: Int?
) : RecyclerView.Adapter<YourScheduleAdapter.YourScheduleViewHolder>() {

    fun updateCards(yourScheduleCardList: List<YourScheduleCardsDataModel>, selectedPosition: Int?) {
        this.yourScheduleCardList = yourScheduleCardList
        this.selectedPosition = selectedPosition
        // A full rebind is needed because every row's colours depend on selectedPosition, so
        // moving the selection changes at least two rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YourScheduleViewHolder {
        val binding = YourScheduleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return YourScheduleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: YourScheduleViewHolder, position: Int) {
        holder.bind(yourScheduleCardList[position])
    }

    override fun getItemCount() = yourScheduleCardList.size

    inner class YourScheduleViewHolder(private val binding: YourScheduleBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                // Tapping the already-selected card does nothing, and a null selection lets every
                // tap on a placed card through. selectedPosition itself is never changed here; it only changes
                // through updateCards.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION && (selectedPosition == null || selectedPosition != position)) {
                    yourScheduleTabListener.onCardSelected(position, yourScheduleCardList[position])
                }
            }
        }

        fun bind(cardsDataModel: YourScheduleCardsDataModel) {
            binding.tvEmblem.text = cardsDataModel.emblem?.text
            // The dot's visibility follows showDotLocal. Its colour comes from the response's
            // emblem bgColor when that is non-empty, otherwise from the color_FC7C49 resource.
            binding.tvContentDot.visibility = cardsDataModel.showDotLocal.toVisibility()
            applyDotColor(
                cardsDataModel.responseDifference?.emblem?.bgColor,
                R.color.color_FC7C49,
                binding.tvContentDot
            )
            // Example: with selectedPosition 2, row 2 gets white text on the primary-filled shape.
            // Every other row, and all rows when it is null, gets color_3C4852 text on the
            // gray-outlined shape.
            binding.tvEmblem.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (selectedPosition == null || selectedPosition != adapterPosition) R.color.color_3C4852 else R.color.white
                )
            )
            binding.tvEmblem.setBackgroundResource(
                if (selectedPosition == null || selectedPosition != adapterPosition) R.drawable.shape_rectangle_filled_white_outline_gray_r16
                else R.drawable.shape_rectangle_filled_color_primary_r16
            )
        }

        /**
         * The resource is turned into a colour string only when data is null or empty. The chosen
         * string is then parsed and applied to the view's current background drawable.
         */
        fun applyDotColor(data: String?, fallback: Int, view: View) {
            val colorCode = if (data.isNullOrEmpty()) ViewUtils.getColorString(itemView.context, fallback) else data
            ViewUtils.setDrawableColor(view.background, Color.parseColor(colorCode))
        }
    }
}
