/*
 * Binds featured carousel cards into a RecyclerView, each with a heading, star icon, thumbnail and
 * optional coloured tag, using one of two row layouts chosen by the constructor's cacheKey.
 * Tapping a card first sends an analytics event with the card's heading and image URL. It then
 * opens the card's deeplink, marked with click and param sources, and finally reports the tap to
 * the AdapterCallback with the key from setCallbackKey. A null item list shows as an empty list.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CarouselFeaturedCardContentModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import app.wellenia.base.AdapterCallback
import java.util.ArrayList

class TrendingCardAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselFeaturedCardContentModel>?,
    private val viewType: Int,
    private val cacheKey: String?,
    private val sourceScreen: String?,
    private val adapterCallback: AdapterCallback,
    private val sourceId: Int,
) : RecyclerView.Adapter<TrendingCardAdapter.TrendingViewHolder>() {

    /**
     * Stays null until setCallbackKey is called. It is read when a card is tapped, so a key set
     * after the adapter is attached still reaches later taps.
     */
    private var callbackKey: String? = null

    inner class TrendingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_heading)
        var tagView: TextView = itemView.findViewById(R.id.tv_label_text)
        var starIcon: ImageView = itemView.findViewById(R.id.img_star_icon)
        var thumbnailView: ImageView = itemView.findViewById(R.id.img_thumbnail)
        var triangleView: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        var tagContainer: LinearLayout = itemView.findViewById(R.id.ll2)

        init {
            // The listener is set once per holder and reads adapterPosition only when the card is
            // tapped, so a recycled holder reports whichever card it shows now.
            itemView.setOnClickListener {
                // Any exception from building or sending the event is logged and swallowed, so
                // navigation and the callback below still run. This includes items?.get failing on
                // an out-of-range position.
                try {
                    val item = items?.get(adapterPosition)
                    val properties = HashMap<String, Any>()
                    item?.footer?.heading?.let { properties["heading"] = it }
                    item?.url?.let { properties["image_url"] = it }
                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        mContext, adapterPosition, sourceId, "image_carousel_title_tag_card",
                        null, item?.deeplink, sourceScreen, null, cacheKey, properties
                    )
                } catch (e: Exception) {
                    AppUtils.logException(e)
                }

                // getOrNull skips navigation when the position is out of range, for example -1 if
                // the card was removed before the tap was handled.
                items?.getOrNull(adapterPosition)?.deeplink?.let { model ->
                    model.clickSource = ViewUtils.resolveClickSource(sourceScreen, "recommended_student_cache")
                    model.paramSource = sourceScreen
                    DeeplinkNavigator.openDeeplink(mContext, model)
                }

                // This runs on every tap, even when there is no item or no deeplink.
                adapterCallback.onCardClick(callbackKey, "IMAGE_CAROUSEL_TITLE_TAG")
            }
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingViewHolder {
        // Only these five cache keys use the course-style row. Any other key, including null, gets
        // item_trending. The viewType argument plays no part in the choice.
        val layoutId = if (cacheKey == "personalHomeScreenPurchasedCourseCache" || cacheKey == "carousal_purchased_cache" ||
            cacheKey == "recommended_student_cache" || cacheKey == "global_tutor_top_selling_cache" || cacheKey == "global_tutor_recommended_cache")
            R.layout.item_trending_for_course
        else R.layout.item_trending
        val view = inflater.inflate(layoutId, parent, false)
        return TrendingViewHolder(view)
    }

    fun setCallbackKey(callbackKey: String?) {
        this.callbackKey = callbackKey
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: TrendingViewHolder, position: Int) {
        bindCard(holder, position)
    }

    private fun bindCard(holder: TrendingViewHolder, index: Int) {
        val carousel = items?.get(index)
        carousel?.let {
            holder.titleView.text = it.footer?.heading
            ViewUtils.loadImage(holder.starIcon, it.starUrl)
            ViewUtils.loadImageWithPlaceholder(holder.thumbnailView, it.url, R.drawable.course_placeholder)

            val tag = it.tag
            // A null tag, or a null or empty tag heading, hides the whole tag row. The else branch
            // must set VISIBLE again, because a recycled holder may still have it hidden.
            if (tag?.heading.isNullOrEmpty()) {
                holder.tagContainer.visibility = View.GONE
            } else {
                holder.tagContainer.visibility = View.VISIBLE
                holder.tagView.text = tag?.heading
                // The text, background and triangle each take the tag's colour plus a fixed hex
                // fallback. The background and the triangle share the same fallback red.
                ViewUtils.setTextColor(holder.tagView, tag?.color, "#FFFFFF")
                ViewUtils.setBackgroundColor(holder.tagView, tag?.bgColor, "#FF5454")
                ViewUtils.setTint(holder.triangleView, tag?.bgTriangleColor, "#FF5454")
            }
        }
    }
}
