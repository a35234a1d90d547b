/*
 * Shows stats cards made of heading texts, an optional tag, a percent line, an emblem icon and a
 * footer icon. On a tap, a card sends an analytics event and opens its deeplink. onBindViewHolder
 * only fills views. The click listener is attached once per holder in its init block and finds its
 * item by adapterPosition when tapped. currentFilter, cacheKey and screenId are read only on that
 * tap path.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardItemModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

/**
 * A null items list counts as empty in getItemCount, so no rows are bound.
 */
class StatsCardAdapter(mContext: Context, private val items: ArrayList<StatsCardItemModel>?,
                       private val sectionId: Int, private val cacheKey: String?,
                       private val screenId: Int) :
    RecyclerView.Adapter<StatsCardAdapter.StatsCardViewHolder>() {

    /**
     * Stays null until setCurrentFilter is called. A later call affects only taps made after it.
     */
    private var currentFilter: String? = null
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private val context: Context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsCardViewHolder {
        return StatsCardViewHolder(inflater.inflate(R.layout.stats_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: StatsCardViewHolder, position: Int) {
        val itemModel = items?.get(position)
        holder.getNoStatsText().text = itemModel?.heading
        holder.getStatsText().text = itemModel?.subHeading
        holder.getPercentText().text = itemModel?.footer?.heading1
        // Each optional part follows the same rule: it is shown and filled when its string is
        // non-null and non-empty, and hidden otherwise. Because holders are recycled, every branch
        // sets visibility explicitly.
        if (itemModel?.footer?.heading2.isNullOrEmpty().not()) {
            holder.getTagText().visibility = View.VISIBLE
            holder.getTagText().text = itemModel?.footer?.heading2
            ViewUtils.setTextColor(holder.getTagText(), itemModel?.footer?.headingColor2, "#99000000")
        } else {
            holder.getTagText().visibility = View.GONE
        }
        if (itemModel?.footer?.heading1.isNullOrEmpty().not()) {
            holder.getPercentText().visibility = View.VISIBLE
            holder.getPercentText().text = itemModel?.footer?.heading1
            ViewUtils.setTextColor(holder.getPercentText(), itemModel?.footer?.headingColor1, "#00E700")
        } else {
            holder.getPercentText().visibility = View.GONE
        }
        if (itemModel?.emblem?.icon.isNullOrEmpty().not()) {
            holder.getIconView().visibility = View.VISIBLE
            ViewUtils.loadImage(holder.getIconView(), itemModel?.emblem?.icon, null)
        } else {
            holder.getIconView().visibility = View.GONE
        }
        if (itemModel?.footer?.iconUrl.isNullOrEmpty().not()) {
            holder.getPrimaryIcon().visibility = View.VISIBLE
            ViewUtils.loadImage(holder.getPrimaryIcon(), itemModel?.footer?.iconUrl, null)
        } else {
            holder.getPrimaryIcon().visibility = View.GONE
        }
    }

    fun setCurrentFilter(currentFilter: String?) {
        this.currentFilter = currentFilter
    }

    /**
     * The holder is an inner class so its listener can read the adapter's items, context,
     * screenId, cacheKey and currentFilter.
     */
    inner class StatsCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val statsText: TextView = itemView.findViewById(R.id.tv_stats)
        private val noStatsText: TextView = itemView.findViewById(R.id.tv_no_stats)
        private val primaryIcon: ImageView = itemView.findViewById(R.id.imview1)
        private val percentText: TextView = itemView.findViewById(R.id.tv_percent)
        private val tagText: TextView = itemView.findViewById(R.id.tv_tag)
        private val iconView: ImageView = itemView.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener { v ->
                val item = items?.getOrNull(adapterPosition)
                // The analytics call is wrapped so that a failure is only logged and does not stop
                // the navigation that follows.
                try {
                    val engageEventsMap = HashMap<String, Any>()
                    item?.heading?.let { engageEventsMap.put("heading", it) }
                    item?.subHeading?.let { engageEventsMap.put("sub_heading", it) }

                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(context,
                        adapterPosition, screenId, "stats_card",
                        null, item?.deeplink, null, currentFilter, cacheKey, engageEventsMap)
                } catch (e: Exception) {
                    AppUtils.logException(e)
                }

                // The coupon student list screen reads the card texts from the deeplink params
                if (cacheKey.equals("coupon_student_list_cache", true)) {
                    // equals with ignoreCase is false when cacheKey is null. The params are
                    // written into the item's own deeplink object, so this step must run before
                    // navigate, and the values stay on the item for later taps.
                    items?.getOrNull(adapterPosition)?.let {
                        it.deeplink?.paramFour = it.heading
                        it.deeplink?.paramFive = it.subHeading
                    }
                }
                // The item is fetched again by position. Cards without a deeplink do nothing
                // beyond the event.
                items?.getOrNull(adapterPosition)?.deeplink?.let { DeeplinkNavigator.navigate(context, it, null) }
            }
        }

        fun getStatsText(): TextView {
            return this.statsText
        }

        fun getNoStatsText(): TextView {
            return noStatsText
        }

        fun getPrimaryIcon(): ImageView {
            return primaryIcon
        }

        fun getPercentText(): TextView {
            return percentText
        }

        fun getTagText(): TextView {
            return tagText
        }

        fun getIconView(): ImageView {
            return iconView
        }
    }
}
