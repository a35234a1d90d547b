/*
 * Shows a row of stat tiles, each built from one StatsTilesItem whose optional heading,
 * sub-headings, icons and background decide which views appear. onCreateViewHolder inflates the
 * tile layout, and the holder looks up its views once. bindItem fills those views for a position
 * and hides any part whose source string is empty. A tap looks up the item at the holder's current
 * position and sends a card analytics event built from the tile's texts. Marketing collateral
 * tiles on the grow screen send a second event, and then the item's deeplink is opened; the
 * constructor's screen name, section id and source go into those events.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesItem
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import app.onlinepay.isNotEmpty
import app.onlinepay.orFalse
import app.onlinepay.toVisibility

class StatsTilesAdapter(
    val context: Context,
    val items: ArrayList<StatsTilesItem>?,
    val screenName: String?,
    val sectionId: Int,
    val source: String?
) :
    RecyclerView.Adapter<StatsTilesAdapter.StatsTilesViewHolder>() {

    private var filter: String? = null
    /**
     * Built once from the constructor context and reused by onCreateViewHolder for every tile.
     */
    val inflater: LayoutInflater = LayoutInflater.from(context)


    fun setFilter(filter: String?) {
        this.filter = filter
    }

    override fun getItemCount(): Int {
        // A null items list is shown as zero tiles.
        return items?.size ?: 0
    }


    override fun onBindViewHolder(holder: StatsTilesViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: StatsTilesViewHolder, position: Int) {
        // items is read here without a range check, so position must be one that RecyclerView got
        // from getItemCount.
        val item = items?.get(position)
        // Each text view is hidden when its string is null or empty and otherwise filled. A hidden
        // view keeps whatever text it showed before but is not visible. A shown view takes its
        // colour from the item's colour string, with white as the fallback passed to setTextColor.
        holder.titleText.visibility =
            item?.heading.isNotEmpty().orFalse().toVisibility()
        if (item?.heading.isNotEmpty()) {
            holder.titleText.text = item?.heading
            ViewUtils.setTextColor(
                holder.titleText,
                item?.headingColor,
                ViewUtils.getColor(context, R.color.white)
            )
        }

        holder.subHeadingText.visibility =
            item?.subHeading.isNotEmpty().orFalse().toVisibility()
        if (item?.subHeading.isNotEmpty()) {
            holder.subHeadingText.text = item?.subHeading
            ViewUtils.setTextColor(
                holder.subHeadingText,
                item?.subHeadingColor,
                ViewUtils.getColor(context, R.color.white)
            )
        }

        holder.subHeading1Text.visibility =
            item?.subHeading1.isNotEmpty().orFalse().toVisibility()
        if (item?.subHeading1.isNotEmpty()) {
            holder.subHeading1Text.text = item?.subHeading1
            ViewUtils.setTextColor(
                holder.subHeading1Text,
                item?.subHeading1Color,
                ViewUtils.getColor(context, R.color.white)
            )
        }

        // The footer arrow and the circle icon follow the same rule: each is shown and loaded only
        // when its URL is non-empty, with no placeholder.
        holder.moveForwardIcon.visibility =
            item?.footerIcon.isNotEmpty().orFalse().toVisibility()
        if (item?.footerIcon.isNotEmpty()) {
            ViewUtils.loadImage(holder.moveForwardIcon, item?.footerIcon, null)
        }

        holder.circleIcon.visibility =
            item?.iconUrl.isNotEmpty().orFalse().toVisibility()
        if (item?.iconUrl.isNotEmpty()) {
            ViewUtils.loadImage(holder.circleIcon, item?.iconUrl, null)
        }

        when {
            // Background choice is ordered. An image URL wins over a colour, so an item with both
            // imageUrl and bgColor shows only the image. With only bgColor the image view stays
            // visible and is tinted, falling back to the fixed colour string given here. With
            // neither, the view is hidden.
            item?.imageUrl.isNotEmpty() -> {
                holder.bgImage.visibility = View.VISIBLE
                ViewUtils.loadImage(holder.bgImage, item?.imageUrl, null)
            }

            item?.bgColor.isNotEmpty() -> {
                holder.bgImage.visibility = View.VISIBLE
                ViewUtils.setTintColor(
                    holder.bgImage,
                    item?.bgColor,
                    "#FF7B7B"
                )
            }

            else -> {
                holder.bgImage.visibility = View.GONE
            }
        }
    }



    /**
     * Every view type uses the same tile layout; viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsTilesViewHolder {
        val view = inflater.inflate(R.layout.item_stats_tiles_new, parent, false)
        return StatsTilesViewHolder(view)
    }

    /**
     * Views are looked up once per holder, and bindItem then writes to these fields for each bound
     * item.
     */
    inner class StatsTilesViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.card_tiles_layout)
        val container: ConstraintLayout = itemView.findViewById(R.id.ll_container)
        val mainContent: LinearLayout= itemView.findViewById(R.id.ll_main_content)
        val bgImage: ImageView = itemView.findViewById(R.id.iv_bg_image)
        val circleIcon: ImageView = itemView.findViewById(R.id.iv_circle_icon)
        val titleText: TextView = itemView.findViewById(R.id.tv_title_course)
        val subHeadingText: TextView = itemView.findViewById(R.id.tv_sub_heading)
        val subHeading1Text: TextView= itemView.findViewById(R.id.tv_sub_heading_1)
        val moveForwardIcon: ImageView = itemView.findViewById(R.id.iv_move_forward)
        val bottomIcon: ImageView= itemView.findViewById(R.id.iv_bottom_icon)

        init {
            itemView.setOnClickListener {
                // getOrNull with bindingAdapterPosition gives null when the holder has no current
                // position (NO_POSITION is -1) or the list no longer has that index. Such a tap
                // still sends the card event, but without heading data, and does not navigate.
                val deeplink = items?.getOrNull(bindingAdapterPosition)?.deeplink
                val item = items?.getOrNull(bindingAdapterPosition)
                // Analytics failures are caught and logged so they cannot stop the extra event or
                // the navigation below.
                try {
                    val params = HashMap<String, Any>()
                    // Only a non-null heading and sub-heading are put in the payload, since the
                    // map takes non-null values.
                    item?.let { item -> item.heading?.let { params["heading"] = it }}
                    item?.let { item -> item.subHeading?.let { params["sub_heading"] = it }}
                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        context = it.context,
                        position = adapterPosition,
                        sectionId = sectionId,
                        componentName = "stats_tiles_card",
                        metaData = null,
                        deeplink = item?.deeplink,
                        screenName = screenName,
                        filter = null,
                        source = source,
                        params
                    )
                } catch (e: Exception) {
                    AppUtils.logError(e)
                }
                // Extra tracking for marketing collateral tiles on the grow screen
                if(screenName == "SCREEN_GROW" && deeplink?.screen == "SCREEN_MARKETING_COLLATERAL") {
                    // A paramOne of "1" selects the video wording; any other value, null included,
                    // selects the poster wording.
                    val text = if(deeplink?.paramOne == "1") "Edit & Share Videos click" else "Edit & Share Posters click"
                    val params = HashMap<String, Any>()
                    params["action"] = text
                    params["screen_name"] = "growth"
                    // tutor_id is added only when getTutorId does not return -1.
                    if (PriceFormatter.getInstance().getTutorId(it.context) != -1) {
                        params["tutor_id"] = PriceFormatter.getInstance().getTutorId(it.context)
                    }
                    WebEngageCentrailzedEvents.triggerWebEngageEvent("grow_tiles_card",params,it.context)
                }
                if (deeplink != null) {
                    // Navigation comes last and uses the adapter's constructor context, not the
                    // tapped view's. Taps on tiles without a deeplink only record analytics.
                    DeeplinkNavigator.navigate(context, deeplink, null)
                }
            }
        }
    }
}
