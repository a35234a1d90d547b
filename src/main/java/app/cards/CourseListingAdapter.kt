/*
 * Shows a list of course cards in a RecyclerView, with an optional trailing footer that holds a
 * view-all button. The footer exists only while courseListingCard has a non-null viewAll deeplink:
 * getItemCount then adds one slot, getItemViewType marks the slot at index items.size as type 1,
 * and onCreateViewHolder inflates the footer layout for that type. courseListingCard and
 * sourceName are set from outside after construction, and courseListingCard must be in place
 * before the list is first counted for the footer to appear. Tapping a course card opens its
 * deeplink with source details attached, sends an analytics event, and then reports the tap to
 * callback.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.wellenia.base.AdapterCallback
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.CourseListingItemModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat

class CourseListingAdapter(
    private val context: Context,
    private val items: ArrayList<CourseListingItemModel>?,
    private val screenName: String?,
    private val paramSource: String?,
    private val callback: AdapterCallback,
    private val cardPosition: Int
) : RecyclerView.Adapter<CourseListingAdapter.BaseViewHolder>() {

    /**
     * Passed to callback.onCardEvent on every item tap. It stays null unless the owner assigns it.
     */
    var sourceName: String? = null
    /**
     * Read again on every count, view-type query and footer tap, so changing it only affects the
     * list after the adapter is notified.
     */
    var courseListingCard: CourseListingCardModel? = null

    /**
     * Branches on the holder's class, not on the view type, so the footer branch ignores position.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder is FooterViewHolder) {
                holder.viewAllButton.visibility = View.VISIBLE
                // Reads courseListingCard at tap time, so the footer uses whatever card is set
                // then. A missing deeplink makes the tap do nothing.
                holder.viewAllButton.setOnClickListener() {
                    val deeplink = courseListingCard?.viewAll?.deeplink
                    if (deeplink != null) {
                        DeeplinkNavigator.openDeeplink(context, deeplink, null)
                    }
                }
            } else if (holder is ItemViewHolder) {
                // Item holders sit only at positions below items.size, because the footer alone
                // takes the index equal to items.size.
                val item = items?.get(position)
                if (item != null) {
                    // Loaded on every bind, but only used for the triangle when the tag has a
                    // heading.
                    val triangleDrawable = AppUtils.loadDrawable(R.drawable.bg_left_label_triangle, context)
                    holder.emblemText.text = item?.emblem?.text
                    holder.subheading.text = item.subHeading
                    holder.likeText.text = item.likeEmblem?.text
                    holder.priceText.text = item.priceText
                    holder.strikePriceText.text = item.strikeThroughPriceText
                    // Assigns the flags outright, so strike-through becomes the only paint flag on
                    // this view.
                    holder.strikePriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    holder.offPercentText.text = item.percentageText
                    holder.leftLabelText.text = item.tag?.heading
                    holder.heading.text = item.heading
                    // When faded holds a value, "1" dims the card to 0.7 and any other value
                    // restores it to 1. A null or empty value also restores it to 1.
                    if (item.faded?.isNullOrEmpty() == false) {
                        if (item.faded == "1") {
                            holder.itemView.alpha = 0.7f
                        }
                        else {
                            holder.itemView.alpha = 1f
                        }
                    } else {
                        holder.itemView.alpha = 1f
                    }
                    ViewUtils.loadImage(
                        holder.thumbnail, item.imageUrl, ContextCompat.getDrawable(
                            holder.itemView.context, R.drawable.course_placeholder
                        ), 8f
                    )
                    ViewUtils.loadIcon(holder.likeIcon, item.likeEmblem?.icon)
                    ViewUtils.loadIcon(holder.emblemIcon, item.emblem?.icon)
                    ViewUtils.loadIcon(holder.subheadingIcon, item.subHeadingIcon)
                    // The emblem row needs non-empty text, and its text colour falls back to
                    // #FF5454.
                    if (item.emblem != null && !item.emblem?.text.isNullOrEmpty()) {
                        holder.emblemLayout.visibility = View.VISIBLE
                        ViewUtils.setTextColor(holder.emblemText, item.emblem?.color, "#FF5454")
                    } else {
                        holder.emblemLayout.visibility = View.GONE
                    }


                    // When the tag has a heading, its colours fall back to black for the triangle
                    // and to #FF5454 for the label background and white for its text.
                    if (item?.tag?.heading.isNullOrEmpty() == false) {
                        holder.leftLabelLayout.visibility = View.VISIBLE
                        ViewUtils.setBackground(
                            triangleDrawable,
                            holder.leftLabelTriangle,
                            item.tag?.bgTriangleColor,
                            "#000000"
                        )
                        ViewUtils.setBackgroundColor(
                            holder.leftLabelText,
                            item.tag?.bgColor,
                            "#FF5454"
                        )
                        ViewUtils.setTextColor(holder.leftLabelText, item.tag?.color, "#FFFFFF")
                    } else {
                        holder.leftLabelLayout.visibility = View.GONE
                    }

                    // Either a non-empty icon or non-empty text is enough to show the like row.
                    if (item.likeEmblem != null && (!item.likeEmblem?.icon.isNullOrEmpty() || !item.likeEmblem?.text.isNullOrEmpty())) {
                        holder.likeStatusLayout.visibility = View.VISIBLE
                    } else {
                        holder.likeStatusLayout.visibility = View.GONE
                    }

                    // Runs whether the emblem row is shown or hidden, with white as the fallback
                    // background.
                    ViewUtils.setBackground(AppUtils.loadShapeDrawable(R.drawable.shape_rectangle_filled_white_radius_2,context),
                        holder.emblemLayout,item.emblem?.bgColor,"#ffffff" )

                    if (!item.priceText.isNullOrEmpty()) {
                        holder.priceLayout.visibility = View.VISIBLE
                    } else {
                        holder.priceLayout.visibility = View.GONE
                    }

                    // The status row is clickable only when its deeplink has a non-empty screen.
                    if (item.status != null && !item.status?.text.isNullOrEmpty()) {
                        holder.statusLayout.visibility = View.VISIBLE
                        holder.statusText.text = item.status?.text
                        if (item.status?.deeplink != null && !item.status?.deeplink?.screen.isNullOrEmpty()) {
                            holder.statusLayout.setOnClickListener {
                                // Reads item.status again at tap time, from the item that was
                                // bound here.
                                item.status!!.deeplink?.let { deeplink ->
                                    DeeplinkNavigator.openDeeplink(context, deeplink, null)
                                }
                            }
                        } else {
                            // Recycled holders may still carry the previous item's listener, so it
                            // is cleared and the row made non-clickable.
                            holder.statusLayout.setOnClickListener(null)
                            holder.statusLayout.isClickable = false
                        }
                    } else {
                        holder.statusLayout.visibility = View.GONE
                    }
                }
            }
        }

    /**
     * Common parent, so one adapter type can return either the item holder or the footer holder.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Declared inner so the click handler can reach items, context, paramSource, screenName and
     * callback.
     */
    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.img_Thumbnail)
        val likeIcon: ImageView = itemView.findViewById(R.id.img_Like)
        val emblemIcon: ImageView = itemView.findViewById(R.id.img_emblem_icon)
        val subheadingIcon: ImageView = itemView.findViewById(R.id.img_subheading_icon)
        val statusIcon: ImageView = itemView.findViewById(R.id.img_status_icon)
        val emblemText: TextView = itemView.findViewById(R.id.tv_emblem_text)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subheading: TextView = itemView.findViewById(R.id.tv_subheading)
        val likeText: TextView = itemView.findViewById(R.id.tv_like)
        val priceText: TextView = itemView.findViewById(R.id.tv_price_text)
        val strikePriceText: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        val offPercentText: TextView = itemView.findViewById(R.id.tv_off_percent_text)
        val leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label_text)
        val statusText:TextView = itemView.findViewById(R.id.tv_status_text)

        val leftLabelTriangle: TextView = itemView.findViewById(R.id.iv_left_label_triangle)
        val courseTitleLayout: LinearLayout = itemView.findViewById(R.id.course_title)
        val subheadingLayout: LinearLayout = itemView.findViewById(R.id.ll_subheading)

        val emblemLayout: LinearLayout = itemView.findViewById(R.id.ll_emblem)
        val statusLayout:LinearLayout = itemView.findViewById(R.id.ll_status)
        val priceLayout :LinearLayout = itemView.findViewById(R.id.price_layout)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val likeStatusLayout: LinearLayout = itemView.findViewById(R.id.ll_like_status)

        /**
         * Set once per holder. adapterPosition is read at tap time, so the handler follows the
         * holder as it is recycled.
         */
        init {
            itemView.setOnClickListener {
               // getOrNull gives null for an invalid position such as -1, so the tap opens nothing
               // and the event carries no item fields.
               val model = items?.getOrNull(adapterPosition)
                // apply changes the item's own deeplink object, writing clickSource and
                // paramSource into it before it is opened.
                items?.getOrNull(adapterPosition)?.deeplink?.apply {
                    clickSource = ViewUtils.buildClickSource(
                        this@CourseListingAdapter.paramSource,
                        this@CourseListingAdapter.screenName
                    )
                    // The left side is the deeplink's property inside apply, and the labelled
                    // receiver picks the adapter's value.
                    this.paramSource = this@CourseListingAdapter.paramSource
                }?.let { deeplink ->
                    DeeplinkNavigator.openDeeplink(context, deeplink, null)
                }
                // Wrapped so that an exception while building or sending the event is logged and
                // the callback below still runs.
                try {
                    // Keys are added only for non-null fields, so the map may be empty.
                    val cardClickEvent: HashMap<String, Any> = HashMap()
                    model?.heading?.let { cardClickEvent["heading"] = it }
                    model?.subHeading?.let { cardClickEvent["sub_heading"] = it }
                    model?.priceText?.let { cardClickEvent["price_text"] = it }
                    model?.imageUrl?.let { cardClickEvent["image_url"] = it }
                    model?.strikeThroughPriceText?.let {
                        cardClickEvent["strike_through_price_text"] = it
                    }
                    model?.percentageText?.let {
                        cardClickEvent["percentage_text"] = it
                    }
                    // Sends the item index, this card's position in its parent list, a fixed card
                    // type string, the deeplink, the source, the screen name and the field map.
                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        context,
                        adapterPosition,
                        cardPosition,
                        "course_listing_filter_sort_1_card",
                        null,
                        model?.deeplink,
                        paramSource,
                        null,
                        screenName,
                        cardClickEvent
                    )
                } catch (e: Exception) {
                    AppUtils.logError(e)
                }
                // Runs after navigation and analytics on every tap, including one where no item
                // was found.
                callback.onCardEvent(sourceName, "COURSE_LISTING_FILTER_SORT_1")
            }
        }
    }

    /**
     * Holds only the view-all button, whose listener is attached in onBindViewHolder.
     */
    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val viewAllButton: AppCompatButton = itemView.findViewById(R.id.viewAll)
    }

    /**
     * Type 1 inflates the footer. Any other type, including the default 0, inflates a course item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.course_listing_footer, parent, false)
            FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_listing, parent, false)
            ItemViewHolder(view)
        }
    }

    /**
     * With 5 items and a view-all deeplink the count is 6, and without the deeplink it is 5. Null
     * items give 0 either way, so no footer is shown.
     */
    override fun getItemCount(): Int {
        return if (courseListingCard?.viewAll?.deeplink != null) {
            items?.size?.plus(1) ?: 0
        } else {
            items?.size ?: 0
        }
    }

    /**
     * With 5 items and a view-all deeplink, position 5 returns 1 and positions 0 to 4 return the
     * default type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (courseListingCard?.viewAll?.deeplink != null) {
            if (position == items?.size) 1 else super.getItemViewType(position)
        } else {
            super.getItemViewType(position)
        }
    }

    companion object {
        private const val SPAN_SIZE = 8
    }
}
