/*
 * Shows stats tiles in a RecyclerView, with the tile layout chosen by the layoutVersion passed to
 * updateData: 4 or above uses the v4 layout, exactly 3 uses v3, and anything else, including the
 * starting value -1, uses v2. onCreateViewHolder and onBindViewHolder branch on the same value, so
 * each bind method's cast matches the holder type that was created. Each tile shows a heading and
 * either a background image or a background colour; v2 tiles also show a footer icon and a tile
 * icon. Tapping a tile opens its deeplink and then sends a stats_tiles_card_v2 analytics event
 * that carries the card title and screen name.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.extensions.ViewExtensions
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesItem
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

class StatsTilesAdapter2(
    private val context: Context,
    private val screenName: String?,
    private val sourcePosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var label: String? = null
    private var items: ArrayList<StatsTilesItem>? = null
    private val inflater: LayoutInflater
    private var cardTitle: String? = ""
    /**
     * -1 falls into the else branches, so the v2 layout is used until updateData supplies a
     * version.
     */
    private var layoutVersion = -1


    /**
     * These branches must mirror onCreateViewHolder exactly. The v3 and v4 binders both cast to
     * StatsTilesAdapterViewHolderV3, and bindLayoutV2 casts to StatsTilesAdapterViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            layoutVersion >= 4 -> {
                bindLayoutV4(holder, position)
            }
            layoutVersion == 3 -> {
                bindLayoutV3(holder, position)
            }
            else -> {
                bindLayoutV2(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            layoutVersion >= 4 -> {
                // The v4 layout reuses the V3 holder, so item_stats_tiles_new_v4 must contain
                // tv_title_course and iv_bg_image for findViewById to find them.
                StatsTilesAdapterViewHolderV3(inflater.inflate(R.layout.item_stats_tiles_new_v4, parent, false))
            }
            layoutVersion == 3 -> {
                StatsTilesAdapterViewHolderV3(inflater.inflate(R.layout.item_stats_tiles_new_v3, parent, false))
            }
            else -> {
                StatsTilesAdapterViewHolder(inflater.inflate(R.layout.item_stats_tiles_new_v2, parent, false))
            }
        }
    }

    /**
     * Only stores the new state and does not notify the RecyclerView, so the caller has to trigger
     * a refresh. Holders that already exist keep the layout they were inflated with.
     */
    fun updateData(items: ArrayList<StatsTilesItem>?, cardTitle: String?, layoutVersion: Int) {
        this.items = items
        this.cardTitle = cardTitle
        this.layoutVersion = layoutVersion
    }

    private fun bindLayoutV2(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StatsTilesAdapterViewHolder
        val item = items?.get(position)

        // The title is hidden when the heading has no text. Otherwise it is coloured with
        // headingColor, and the white colour resource is passed as the fallback string.
        viewHolder.getTitleView().visibility = ViewExtensions.toVisibility(ViewExtensions.hasText(item?.heading))
        if (ViewExtensions.hasText(item?.heading)) {
            viewHolder.getTitleView().text = item?.heading
            ViewUtils.setTextColor(viewHolder.getTitleView(), item?.headingColor, ViewUtils.getColorString(context, R.color.white))
        }

        viewHolder.getMoveForwardIcon().visibility = ViewExtensions.toVisibility(ViewExtensions.hasText(item?.footerIcon))
        if (ViewExtensions.hasText(item?.footerIcon)) {
            ViewUtils.loadImage(viewHolder.getMoveForwardIcon(), item?.footerIcon, null)
        }

        // The background follows a fixed precedence, where visibility 0 is View.VISIBLE and 8 is
        // View.GONE. imageUrl wins and is loaded; with no image, a bgColor paints the view; with
        // neither, the view is hidden. For example, an item with only bgColor gets a visible view
        // coloured from bgColor.
        if (ViewExtensions.hasText(item?.imageUrl)) {
            viewHolder.getBackgroundImage().visibility = 0
            ViewUtils.loadImage(viewHolder.getBackgroundImage(), item?.imageUrl, null)
        } else {
            if (ViewExtensions.hasText(item?.bgColor)) {
                viewHolder.getBackgroundImage().visibility = 0
                // Clears any image left on this recycled view by an earlier binding, so the colour
                // is not drawn underneath a stale picture.
                viewHolder.getBackgroundImage().setImageDrawable(null)
                ViewUtils.setBackgroundColor(viewHolder.getBackgroundImage(), item?.bgColor, "#FF7B7B")
            } else {
                viewHolder.getBackgroundImage().visibility = 8
            }
        }


        // Visibility is set first from hasText, and the icon is loaded only when the item is
        // non-null and iconUrl is non-empty.
        viewHolder.getTileIcon().visibility = ViewExtensions.toVisibility(ViewExtensions.hasText(item?.iconUrl))
        if (item != null && item.iconUrl != null && item.iconUrl!!.isNotEmpty()) {
            ViewExtensions.makeVisible(viewHolder.getTileIcon())
            ViewUtils.loadImage(viewHolder.getTileIcon(), item.iconUrl, null)
        }

    }

    /**
     * Does the same heading and background work as bindLayoutV2, without the footer icon or the
     * tile icon, because the V3 holder has neither view.
     */
    private fun bindLayoutV3(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StatsTilesAdapterViewHolderV3
        val item = items?.get(position)

        viewHolder.getTitleView().visibility = ViewExtensions.toVisibility(ViewExtensions.hasText(item?.heading))
        if (ViewExtensions.hasText(item?.heading)) {
            viewHolder.getTitleView().text = item?.heading
            ViewUtils.setTextColor(viewHolder.getTitleView(), item?.headingColor, ViewUtils.getColorString(context, R.color.white))
        }

        if (ViewExtensions.hasText(item?.imageUrl)) {
            viewHolder.getBackgroundImage().visibility = 0
            ViewUtils.loadImage(viewHolder.getBackgroundImage(), item?.imageUrl, null)
        } else {
            if (ViewExtensions.hasText(item?.bgColor)) {
                viewHolder.getBackgroundImage().visibility = 0
                ViewUtils.setBackgroundColor(viewHolder.getBackgroundImage(), item?.bgColor, "#FF7B7B")
            } else {
                viewHolder.getBackgroundImage().visibility = 8
            }
        }
    }
    /**
     * The body matches bindLayoutV3; only the layout inflated in onCreateViewHolder differs.
     */
    private fun bindLayoutV4(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StatsTilesAdapterViewHolderV3
        val item = items?.get(position)

        viewHolder.getTitleView().visibility = ViewExtensions.toVisibility(ViewExtensions.hasText(item?.heading))
        if (ViewExtensions.hasText(item?.heading)) {
            viewHolder.getTitleView().text = item?.heading
            ViewUtils.setTextColor(viewHolder.getTitleView(), item?.headingColor, ViewUtils.getColorString(context, R.color.white))
        }

        if (ViewExtensions.hasText(item?.imageUrl)) {
            viewHolder.getBackgroundImage().visibility = 0
            ViewUtils.loadImage(viewHolder.getBackgroundImage(), item?.imageUrl, null)
        } else {
            if (ViewExtensions.hasText(item?.bgColor)) {
                viewHolder.getBackgroundImage().visibility = 0
                ViewUtils.setBackgroundColor(viewHolder.getBackgroundImage(), item?.bgColor, "#FF7B7B")
            } else {
                viewHolder.getBackgroundImage().visibility = 8
            }
        }
    }

    fun setLabel(label: String?) {
        this.label = label
    }

    override fun getItemCount(): Int {
        // A null list reports zero tiles, so no binder runs and nothing indexes into items.
        return if (items == null) 0 else items?.size ?: 0
    }

    /**
     * Holder for the v2 layout. It keeps every view the v2 binder touches and attaches a single
     * click listener when it is created.
     */
    inner class StatsTilesAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView
        private val moveForwardIcon: ImageView
        private val tilesCard: CardView
        private val container: ConstraintLayout
        private val backgroundImage: ImageView
        private val tileIcon: ImageView

        /**
         * The item is looked up by layoutPosition at click time, so it reflects the current list
         * rather than the data at bind time. Only the analytics part sits inside the try, so a
         * logged analytics failure does not undo the navigation that has already run.
         */
        private fun onItemClicked(holder: StatsTilesAdapterViewHolder, itemV: View?) {
            val item = items?.get(holder.layoutPosition)
            item?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(context, it, null)
            }
            val item2 = items?.get(holder.layoutPosition)
            try {
                val meta: HashMap<String?, Any?> = HashMap<String?, Any?>()

                item2?.heading?.let { meta.put("heading", item2.heading) }
                item2?.subHeading?.let { meta.put("sub_heading", item2.subHeading) }

                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    itemView.context,
                    holder.adapterPosition,
                    sourcePosition,
                    "stats_tiles_card_v2",
                    null,
                    item2?.deeplink,
                    screenName,
                    null,
                    cardTitle,
                    meta
                )
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
            }

        }

        fun getTileIcon(): ImageView {
            return tileIcon
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getBackgroundImage(): ImageView {
            return backgroundImage
        }

        fun getMoveForwardIcon(): ImageView {
            return moveForwardIcon
        }

        init {
            titleView = itemView.findViewById(R.id.tv_title_course)
            moveForwardIcon = itemView.findViewById(R.id.iv_move_forward)
            tilesCard = itemView.findViewById(R.id.card_tiles_layout)
            container = itemView.findViewById(R.id.ll_container)
            backgroundImage = itemView.findViewById(R.id.iv_bg_image)
            tileIcon = itemView.findViewById(R.id.ivTileIcon)
            // The listener is set once per holder instead of per bind, which works because
            // onItemClicked reads the holder's position when the click happens.
            itemView.setOnClickListener { view: View? -> onItemClicked(this, itemView) }
        }
    }

    /**
     * Holder shared by the v3 and v4 layouts. It holds only the title and the background image,
     * and its click handling matches the v2 holder, including the stats_tiles_card_v2 event name.
     */
    inner class StatsTilesAdapterViewHolderV3(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView
        private val backgroundImage: ImageView

        private fun onItemClicked(holder: StatsTilesAdapterViewHolderV3, itemV: View?) {
            val item = items?.get(holder.layoutPosition)
            item?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(context, it, null)
            }
            val item2 = items?.get(holder.layoutPosition)
            try {
                val meta: HashMap<String?, Any?> = HashMap<String?, Any?>()

                item2?.heading?.let { meta.put("heading", item2.heading) }
                item2?.subHeading?.let { meta.put("sub_heading", item2.subHeading) }

                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    itemView.context,
                    holder.adapterPosition,
                    sourcePosition,
                    "stats_tiles_card_v2",
                    null,
                    item2?.deeplink,
                    screenName,
                    null,
                    cardTitle,
                    meta
                )
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
            }

        }

        fun getBackgroundImage(): ImageView {
            return backgroundImage
        }

        fun getTitleView(): TextView {
            return titleView
        }

        init {
            titleView = itemView.findViewById(R.id.tv_title_course)
            backgroundImage = itemView.findViewById(R.id.iv_bg_image)
            itemView.setOnClickListener { _: View? -> onItemClicked(this, itemView) }
        }
    }

    companion object {
        const val SPAN_COUNT = 8
    }

    init {
        // One inflater, made from the constructor's context, is reused for every holder that
        // onCreateViewHolder creates.
        inflater = LayoutInflater.from(context)
    }
}
