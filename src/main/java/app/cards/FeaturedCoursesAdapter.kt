/*
 * Shows a list of featured course cards in a RecyclerView, with each row bound from one nullable
 * model taken from a list that may itself be null. Binding fills the heading, the prices, the
 * thumbnail, an optional star icon and an optional coloured tag. A click first fires an analytics
 * event. It then stamps the click source and param source onto the item's deeplink and opens it.
 * Last, it reports the click to the callback with sourceTitle, which callers should set through
 * setSourceTitle before any click happens.
 */
package app.cards

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wellenia.base.AdapterCallback
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CarouselFeaturedCardContentModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

/**
 * position is the index of this carousel in its parent, sent to analytics next to the card's own
 * adapter position.
 */
class FeaturedCoursesAdapter(
    private val context: Context,
    private val items: ArrayList<CarouselFeaturedCardContentModel?>?,
    private val layoutType: Int,
    private val sourceName: String?,
    private val paramSource: String?,
    private val adapterCallback: AdapterCallback,
    private val position: Int
) : RecyclerView.Adapter<FeaturedCoursesAdapter.FeaturedCourseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setSourceTitle is called, and it is read when a click happens, so a later
     * set still applies to clicks on views already bound.
     */
    private var sourceTitle: String? = null

    inner class FeaturedCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleText: TextView = itemView.findViewById(R.id.textView4)
        val priceText: TextView = itemView.findViewById(R.id.textView5)
        val strikePriceText: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        val percentageText: TextView = itemView.findViewById(R.id.textView7)
        val tagContainer: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val tagText: TextView = itemView.findViewById(R.id.tv_left_label)
        val tagTriangle: TextView = itemView.findViewById(R.id.iv_left_label_triangle)
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var starIcon: ImageView = itemView.findViewById(R.id.img_star_icon)

        init {
            // The listener is attached once per holder and reads bindingAdapterPosition at click
            // time, so a recycled holder reports the item it currently shows.
            itemView.setOnClickListener {
                // Any exception in the analytics step is logged and swallowed, so navigation and
                // the callback below still run.
                try {
                    val item = items?.get(bindingAdapterPosition)
                    val h = HashMap<String, Any?>()
                    item?.footer?.heading?.let { h["heading"] = it }
                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        it.context,
                        bindingAdapterPosition,
                        this@FeaturedCoursesAdapter.position,
                        "course_image_carousel_description_tag_card",
                        null,
                        item?.deeplink,
                        paramSource,
                        null,
                        sourceName,
                        h
                    )
                } catch (e: Exception) {
                    AppUtils.logException(e)
                }
                // getOrNull skips navigation quietly when the position is out of range, and the
                // deeplink model is changed in place, so the stamped values stay on the item.
                items?.getOrNull(bindingAdapterPosition)?.deeplink?.apply {
                    this.clickSource = ViewUtils.getClickSource(
                        this@FeaturedCoursesAdapter.paramSource,
                        this@FeaturedCoursesAdapter.sourceName
                    )
                    this.paramSource = this@FeaturedCoursesAdapter.paramSource
                    DeeplinkNavigator.openDeeplink(context, this, null)
                }
                // Runs on every click, even when no deeplink was opened.
                adapterCallback.onCardClicked(sourceTitle, "COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG")
            }
        }

        fun bindItem(item: CarouselFeaturedCardContentModel?) {
            val footer = item?.footer
            titleText.text = footer?.heading
            priceText.text = footer?.priceText
            ViewUtils.setTextColour(priceText, footer?.priceTextColor, "#000000")
            // This null check is overridden below by an isNullOrEmpty check, so an empty string
            // ends up GONE even though this line makes it VISIBLE.
            strikePriceText.visibility = if (footer?.strikeThroughPriceText != null) View.VISIBLE else View.GONE
            strikePriceText.text = footer?.strikeThroughPriceText
            // Only null hides the percentage, so an empty string leaves a visible, empty view.
            percentageText.visibility = if (footer?.percentageText != null) View.VISIBLE else View.GONE
            percentageText.text = footer?.percentageText

            if (footer?.strikeThroughPriceText.isNullOrEmpty()) {
                strikePriceText.visibility = View.GONE
            } else {
                strikePriceText.visibility = View.VISIBLE
                // This assignment replaces all existing paint flags with the strike-through flag
                // alone, instead of adding it to them.
                strikePriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG.toInt()
            }

            ViewUtils.loadImageWithPlaceholder(thumbnail, item?.url, R.drawable.course_placeholder)
            if (item?.starUrl.isNullOrEmpty()) {
                starIcon.visibility = View.GONE
            } else {
                starIcon.visibility = View.VISIBLE
                ViewUtils.loadImage(starIcon, item?.starUrl)
            }

            val tag = item?.tag
            // Only a null heading hides the tag, so an empty heading still shows the container.
            if (tag?.heading == null) {
                tagContainer.visibility = View.GONE
            } else {
                val drawable = AppUtils.getDrawableById(R.drawable.bg_left_label_triangle, context)
                ViewUtils.setTintedBackground(drawable, tagTriangle, tag.bgTriangleColor, "#FF5454")
                tagContainer.visibility = View.VISIBLE

                tagText.text = tag.heading
                ViewUtils.setTextColour(tagText, tag.color, "#ffffff")
                ViewUtils.setBackGroundColour(tagText, tag.bgColor, "#FF5454")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedCourseViewHolder {
        val view = inflater.inflate(R.layout.item_featured_courses, parent, false)
        return FeaturedCourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeaturedCourseViewHolder, position: Int) {
        // A null item reaches bindItem, which then sets the texts to null.
        holder.bindItem(items?.get(position))
    }

    fun getSourceTitle(): String? {
        return sourceTitle
    }

    fun setSourceTitle(sourceTitle: String?) {
        this.sourceTitle = sourceTitle
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return items?.size ?: 0
    }
}
