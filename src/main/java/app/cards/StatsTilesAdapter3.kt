/*
 * Renders stats tiles, each with up to three text lines, a footer icon and either a background
 * image or a background colour, and opens the tile's deeplink when tapped. Binding reads one
 * StatsTilesItem per row. The click handler reads the item again by the holder's current position,
 * sends a card analytics event with source, cardPosition and screenSource, and then navigates.
 * screenSource is mutable and read at tap time, so setting it any time before a tap is enough.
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
import app.extensions.hasText
import app.extensions.orFalse
import app.extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesItem
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class StatsTilesAdapter3(
    private val mContext: Context,
    private val items: ArrayList<StatsTilesItem>?,
    private val source: String?,
    private val cardPosition: Int
) : RecyclerView.Adapter<StatsTilesAdapter3.StatsTilesViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    /**
     * It is not a constructor argument; it stays null unless set, and it is passed as-is to the
     * analytics event.
     */
    var screenSource: String? = null

    inner class StatsTilesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tilesCard: CardView = itemView.findViewById(R.id.card_tiles_layout)
        private val container: ConstraintLayout = itemView.findViewById(R.id.ll_container)
        val bgImage: ImageView = itemView.findViewById(R.id.iv_bg_image)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_course)
        val subHeadingView: TextView = itemView.findViewById(R.id.tv_sub_heading)
        val subHeading1View: TextView = itemView.findViewById(R.id.tv_sub_heading_1)
        val moveForwardIcon: ImageView = itemView.findViewById(R.id.iv_move_forward)

        init {
            itemView.setOnClickListener {
                try {
                    // get throws when the position is out of range, such as -1 for a detached row;
                    // the catch logs it, so the tap still reaches the navigation step.
                    val currentItem = items?.get(absoluteAdapterPosition)
                    val attributes: HashMap<String, Any> = HashMap()
                    currentItem?.heading?.let { attributes["heading"] = it }
                    currentItem?.subHeading?.let { attributes["sub_heading"] = it }
                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        itemView.context, absoluteAdapterPosition, cardPosition, "stats_tiles_horizontal_card",
                        null, currentItem?.deeplink, null, screenSource, source, attributes
                    )
                } catch (e: Exception) {
                    AppUtils.logException(e)
                }
                // This sits outside the try, so an analytics failure never blocks navigation.
                // getOrNull and the null checks mean nothing opens unless the row is placed and
                // has a deeplink.
                items?.getOrNull(absoluteAdapterPosition)?.deeplink?.let {
                    DeeplinkNavigator.openDeeplink(mContext, it, null)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsTilesViewHolder {
        val itemView: View = inflater.inflate(R.layout.item_dynamic_card_free_content, parent, false)
        return StatsTilesViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: StatsTilesViewHolder, position: Int) {
        // With a null list getItemCount is 0, so no row is bound; the safe calls below still
        // tolerate a null currentItem.
        val currentItem = items?.get(position)

        // For each text line, text and colour are written only when the field has text. Otherwise
        // only the visibility changes, and a recycled view keeps the previous row's text.
        holder.titleView.visibility = currentItem?.heading.hasText().orFalse().toVisibility()
        if (currentItem?.heading.hasText()) {
            holder.titleView.text = currentItem?.heading
            ViewUtils.setTextColor(
                holder.titleView, currentItem?.headingColor, ViewUtils.getColorString(mContext, R.color.white)
            )
        }

        holder.subHeadingView.visibility = currentItem?.subHeading.hasText().orFalse().toVisibility()
        if (currentItem?.subHeading.hasText()) {
            holder.subHeadingView.text = currentItem?.subHeading
            ViewUtils.setTextColor(
                holder.subHeadingView,
                currentItem?.subHeadingColor,
                ViewUtils.getColorString(mContext, R.color.white)
            )
        }

        holder.subHeading1View.visibility = currentItem?.subHeading1.hasText().orFalse().toVisibility()
        if (currentItem?.subHeading1.hasText()) {
            holder.subHeading1View.text = currentItem?.subHeading1
            ViewUtils.setTextColor(
                holder.subHeading1View,
                currentItem?.subHeading1Color,
                ViewUtils.getColorString(mContext, R.color.white)
            )
        }

        holder.moveForwardIcon.visibility = currentItem?.footerIcon.hasText().orFalse().toVisibility()
        if (currentItem?.footerIcon.hasText()) {
            ViewUtils.loadImage(holder.moveForwardIcon, currentItem?.footerIcon, null)
        }

        // Background image takes priority over a plain background colour
        if (currentItem?.imageUrl.hasText()) {
            holder.bgImage.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.bgImage, currentItem?.imageUrl, null)
        } else if (currentItem?.bgColor.hasText()) {
            holder.bgImage.visibility = View.VISIBLE
            // Clearing the drawable stops an image left from a recycled row from covering the
            // colour. Example: an empty imageUrl with bgColor set takes this branch, and both
            // empty hides the view.
            holder.bgImage.setImageDrawable(null)
            ViewUtils.setBackgroundColor(holder.bgImage, currentItem?.bgColor, "#FF7B7B")
        } else {
            holder.bgImage.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
