package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.wellenia.base.AdapterCallback
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter

/**
 * The banner pager's pages: one course banner (image, heading, CTA) per card. A tap on a page sends
 * "course_banner_carousel_card" with [cacheKey] as its source, opens the CTA's deeplink and tells
 * the [callback] under the card's event name.
 */
class CourseBannerCarouselAdapter(
    private val mContext: Context,
    private val cardItems: ArrayList<CardResponseModel>?,
    private val callback: AdapterCallback,
    private val cacheKey: String?,
    private val screenResId: String?
) : BasePagerAdapter() {

    /** The name the callback hears; the card's type when the card has no heading. */
    var eventName: String? = null
        get() = if (field.isNullOrEmpty()) "COURSE_BANNER_CAROUSEL" else field

    override fun getCount(): Int = cardItems?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout = LayoutInflater.from(mContext).inflate(R.layout.item_course_banner, collection, false)
        val item = cardItems?.get(position)
        ViewUtils.loadImage(layout.findViewById<ImageView>(R.id.iv_banner), item?.imageUrl, R.drawable.course_placeholder)
        layout.findViewById<TextView>(R.id.tv_banner_heading).text = item?.heading
        layout.findViewById<TextView>(R.id.tv_banner_cta).apply {
            text = item?.cta?.text
            visibility = if (item?.cta?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        layout.setOnClickListener { onBannerClick(item, position) }
        collection.addView(layout)
        return layout
    }

    private fun onBannerClick(item: CardResponseModel?, position: Int) {
        try {
            val extraParams = hashMapOf<String, Any>().apply {
                item?.heading?.let { put("heading", it) }
                item?.imageUrl?.let { put("image_url", it) }
            }
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                mContext, position, -1, "course_banner_carousel_card", null, item?.cta?.deeplink,
                screenResId, item?.title, cacheKey, extraParams
            )
        } catch (e: Exception) {
            AppUtils.logError(e)
        }
        item?.cta?.deeplink?.let { DeeplinkNavigator.navigate(mContext, it, null) }
        callback.onCardClicked(eventName, "COURSE_BANNER_CAROUSEL")
    }
}
