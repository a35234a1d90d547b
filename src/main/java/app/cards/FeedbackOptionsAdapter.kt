/*
 * Shows feedback options as tappable chips whose look follows each option's selection state and a
 * selection limit. A tap sends a card analytics event, flips isSelected on the option object and
 * hands the position and item to updateModel. The adapter keeps no other state, and selectedCount,
 * maxSelection and isDisabled are fixed at construction, so a new count or limit only shows after
 * the caller rebuilds or rebinds the list.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.FeedbackOptionsModel
import co.valmera.app.utils.ViewUtils

class FeedbackOptionsAdapter(
    private val mContext: Context,
    private val options: ArrayList<FeedbackOptionsModel>?,
    val updateModel: (Int, FeedbackOptionsModel) -> Unit,
    private val selectedCount: Int,
    private val maxSelection: Int,
    private val isDisabled: Boolean,
    private val source: String?,
    private val cardPosition: Int
) : RecyclerView.Adapter<FeedbackOptionsAdapter.FeedbackOptionViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)

    inner class FeedbackOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemText: TextView = itemView.findViewById(R.id.tv_help_text)

        init {
            itemView.setOnClickListener {
                // getOrNull stops a tap on a row with no current position (-1) from throwing; the
                // event is still sent in that case, just without a text attribute.
                val item = options?.getOrNull(adapterPosition)

                val attributes: HashMap<String, Any> = HashMap()
                item?.text?.let { attributes["text"] = it }
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    mContext, adapterPosition, cardPosition, "feedback_options_card",
                    null, null,
                    null, null, source, attributes
                )

                if (item != null) {
                    // The option object is changed in place before the callback, so the options
                    // list given to this adapter already holds the new state when updateModel
                    // runs.
                    item.isSelected = !item.isSelected
                    updateModel(adapterPosition, item)
                }
            }
        }
    }

    // Rounded background; only the outline is drawn when isOutlined is true
    fun createBackground(isOutlined: Boolean, color: Int): ShapeDrawable {
        val drawable = ShapeDrawable()

        // There are eight values, an x and a y radius for each of the four corners, and all are
        // set to 4 px.
        val outerRadii = FloatArray(8)

        for (i in 0..7) {
            if (i < 4) outerRadii[i] = 4.0f
            else outerRadii[i] = 4.0f
        }

        drawable.shape = RoundRectShape(outerRadii, null, null)
        drawable.paint.color = color
        // Stroke width only matters in STROKE style; otherwise the paint's default fill style
        // paints the whole shape.
        drawable.paint.strokeWidth = 3F


        if (isOutlined) {
            drawable.paint.style = Paint.Style.STROKE
        }
        return drawable
    }

    override fun onBindViewHolder(holder: FeedbackOptionViewHolder, position: Int) {
        val item = options?.get(position) ?: return
        holder.itemText.text = item.text

        // Example with maxSelection 2 and selectedCount 2: selected options stay blue and enabled
        // so they can still be cleared, while every unselected one turns grey and disabled.
        if (item.isSelected) {
            holder.itemView.isEnabled = true
            holder.itemText.background = createBackground(false, Color.parseColor("#008DEA"))
            ViewUtils.setTextColor(
                holder.itemText, "#FFFFFF", "#FFFFFF"
            )
        } else {
            // Unselected options are locked once the selection limit is reached
            if (selectedCount >= maxSelection) {
                holder.itemView.isEnabled = false
                holder.itemText.background = createBackground(
                    true, mContext.resources.getColor(R.color.grayE5)
                )
                ViewUtils.setTextColor(
                    holder.itemText, "#E5E5E5", "#E5E5E5"
                )
            } else {
                holder.itemView.isEnabled = true
                holder.itemText.background = createBackground(true, Color.parseColor("#008DEA"))
                ViewUtils.setTextColor(
                    holder.itemText, item.color, "#008DEA"
                )
            }
        }

        // This is applied last, so it overrides every state above. A disabled item view gets no
        // click, so neither the event nor the toggle runs.
        if (isDisabled) {
            holder.itemView.isEnabled = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        val itemView: View = inflater.inflate(R.layout.item_feedbackoptions, parent, false)
        return FeedbackOptionViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return options?.size ?: 0
    }

}
