/*
 * Binds a list of payment cards into a RecyclerView, each card showing a heading, a sub-heading, a
 * two-column footer and up to two coloured emblems. onCreateViewHolder inflates item_payment_card,
 * the view holder looks up its TextViews once, and onBindViewHolder copies one
 * ListingWithoutFilterItemModel into them. A tap on a card first sends a card analytics event
 * carrying the item's heading texts, then opens the item's deeplink. items, context, source and
 * batchId are fixed at construction and shared by binding and click handling.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import extensions.toVisibleIfTrue

/**
 * getItemCount treats a null items list as empty, so neither binding nor clicks reach it.
 */
class PaymentCardAdapter(
    private val context: Context,
    private val items: java.util.ArrayList<ListingWithoutFilterItemModel>?,
    private val source: String?,
    private val batchId: Int
) : RecyclerView.Adapter<PaymentCardAdapter.PaymentCardViewHolder>() {
    private var label: String? = null

    fun updateLabel(label: String?) {
        this.label = label
    }

    /**
     * Every TextView is looked up once per inflated row, so rebinding a recycled row only assigns
     * text, colour and visibility.
     */
    inner class PaymentCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val heading: TextView = itemView.findViewById(R.id.heading)
        private val subHeading: TextView = itemView.findViewById(R.id.subHeading)
        private val heading1: TextView = itemView.findViewById(R.id.heading1)
        private val subHeading1: TextView = itemView.findViewById(R.id.subHeading1)
        private val heading2: TextView = itemView.findViewById(R.id.heading2)
        private val subHeading2: TextView = itemView.findViewById(R.id.subHeading2)
        private val emblem1: TextView = itemView.findViewById(R.id.emblem1)
        private val emblem2: TextView = itemView.findViewById(R.id.emblem2)

        val headingView: TextView
            get() = heading

        val subHeadingView: TextView
            get() = subHeading

        val heading1View: TextView
            get() = heading1

        val subHeading1View: TextView
            get() = subHeading1

        val heading2View: TextView
            get() = heading2

        val subHeading2View: TextView
            get() = subHeading2

        val emblem1View: TextView
            get() = emblem1

        val emblem2View: TextView
            get() = emblem2

        /**
         * The listener is set once per holder and reads adapterPosition at tap time, so it follows
         * whatever item the recycled row is currently bound to.
         */
        init {
            itemView.setOnClickListener {
                handleItemClick(this@PaymentCardAdapter, this, it)
            }
        }

        /**
         * Analytics and navigation are separate steps: an exception while building or sending the
         * event goes to AppUtils.handleException, and the deeplink is still opened afterwards.
         */
        private fun handleItemClick(it: PaymentCardAdapter, viewHolder: PaymentCardViewHolder, view: View?) {
            try {
                val model: ListingWithoutFilterItemModel? = it.items?.get(viewHolder.adapterPosition)
                // Only non-null texts are put, so an item without a sub-heading sends a map
                // holding just "heading".
                val properties = HashMap<String, Any>().apply {
                    model?.heading?.let { heading -> put("heading", heading) }
                    model?.subHeading?.let { subHeading -> put("sub_heading", subHeading) }
                }
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    it.context,
                    viewHolder.adapterPosition,
                    it.batchId,
                    "payment_carousel_card",
                    null,
                    model?.deeplink,
                    null,
                    null,
                    it.source, properties
                )
            } catch (e: Exception) {
                AppUtils.handleException(e)
            }
            it.items?.let {
                // getOrNull yields null for a position outside the list, such as the -1
                // RecyclerView reports for a row no longer bound, and then nothing is opened.
                val model = it.getOrNull(viewHolder.adapterPosition)
                model?.deeplink?.let { deeplink ->
                    this@PaymentCardAdapter.context.let { context -> DeeplinkNavigator.openDeeplink(context, deeplink) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = inflater.inflate(R.layout.item_payment_card, parent, false)
        return PaymentCardViewHolder(layout)
    }

    override fun onBindViewHolder(holder: PaymentCardViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, so get is in range
        // whenever items is non-null.
        val model = items?.get(position)
        val bg1 = AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        val bg2 = AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)

        model?.let {
            // Texts are assigned even when null, which clears whatever the recycled row showed for
            // its previous item.
            holder.headingView.text = it.heading
            holder.subHeadingView.text = it.subHeading
            holder.heading1View.text = it.footer?.heading1
            holder.subHeading1View.text = it.footer?.subHeading1
            holder.heading2View.text = it.footer?.heading2
            holder.subHeading2View.text = it.footer?.subHeading2
            val emblem1Text = it.footer?.emblem1?.text ?: ""
            // Visibility is set on every bind before the text check, so a recycled row that showed
            // an emblem hides it when the new item has none; a missing emblem and a missing text
            // both count as empty.
            holder.emblem1View.visibility = (emblem1Text.isNotEmpty()).toVisibleIfTrue()
            if (emblem1Text.isNotEmpty()) {
                holder.emblem1View.text = emblem1Text
                // When the item gives no colours, white text sits on a #F5A623 background.
                ViewUtils.setTextColorOrDefaultHex(holder.emblem1View, it.footer?.emblem1?.color, "#FFFFFF")
                ViewUtils.applyBackgroundColorOrDefault(bg1, holder.emblem1View, it.footer?.emblem1?.bgColor, "#F5A623")
            }
            val emblem2Text = it.footer?.emblem2?.text ?: ""
            holder.emblem2View.visibility = (emblem2Text.isNotEmpty()).toVisibleIfTrue()
            if (emblem2Text.isNotEmpty()) {
                holder.emblem2View.text = emblem2Text
                // The second emblem follows the same rules as the first: white text and the same
                // fallback fill when the item gives no colours.
                ViewUtils.setTextColorOrDefaultHex(holder.emblem2View, it.footer?.emblem2?.color, "#FFFFFF")
                ViewUtils.applyBackgroundColorOrDefault(bg2, holder.emblem2View, it.footer?.emblem2?.bgColor, "#F5A623")
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
