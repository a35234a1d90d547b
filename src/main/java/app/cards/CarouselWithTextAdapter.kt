/*
 * Shows a horizontally paged set of cards, one page per CardResponseModel, each with a heading, a
 * sub-heading, an image and an optional emblem badge. The pager calls instantiateItem to inflate
 * and fill a page, attach it to the container and return it as the page's key. destroyItem
 * detaches that same view, and isViewFromObject matches pages by identity. A tap on a page sends a
 * card analytics event with the page index and this carousel's own position, then opens the card's
 * deeplink if it has one.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter

class CarouselWithTextAdapter(
    private val mContext: Context,
    private val carouselWithTextModels: ArrayList<CardResponseModel>?,
    private val source:String?,
    private val position:Int
) : BasePagerAdapter() {

    var screenName: String? = null

    /**
     * Two position numbers go into the event: the page index passed in, and adapter.position,
     * which is the carousel's position given to the constructor. Analytics errors are logged and
     * swallowed, so navigation still runs after a failed event.
     */
    private fun onCardClick(
        item: CardResponseModel?,
        adapter: CarouselWithTextAdapter,
        position: Int,
        view: View
    ) {
        // trigger event
        try {
            // Only non-null fields are added, so a card with no text fields sends an empty map
            // rather than null values.
            val extraParams = hashMapOf<String, Any>().apply {
                item?.heading?.let { put("heading", it) }
                item?.subHeading?.let { put("sub_heading", it) }
                item?.imageUrl?.let { put("image_url", it) }
                item?.text?.let { put("text", it) }
            }

            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                mContext,
                position,
                adapter.position,
                "carousel_cards_with_text_2_card",
                null,
                item?.deeplink,
                null,
                item?.title,
                adapter.source,
                extraParams
            )
        } catch (e: Exception) {
            AppUtils.logError(e)
        }

        // nav on click
        item?.deeplink?.let { DeeplinkNavigator.navigate(mContext, it, null) }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * A null list reports zero pages, so the pager never asks instantiateItem for an index.
     */
    override fun getCount() = carouselWithTextModels?.size ?: 0

    /**
     * Identity is enough because instantiateItem returns the inflated layout itself as the key
     * object.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(R.layout.item_carousel_with_text_two, collection, false) as ViewGroup
        carouselWithTextModels?.get(position)
        val item = carouselWithTextModels?.get(position)

        val tvHeading = layout.findViewById(R.id.heading) as TextView
        tvHeading.text = item?.heading

        val tvSubHeading = layout.findViewById(R.id.subHeading) as TextView
        tvSubHeading.text = item?.subHeading

        val imageView = layout.findViewById(R.id.image) as ImageView
        val tvEmblem = layout.findViewById(R.id.tvEmblem) as TextView

        ViewUtils.loadImage(imageView, item?.imageUrl, R.drawable.course_placeholder)

        // The emblem view is filled only when an emblem exists; otherwise it keeps whatever the
        // layout declares. White is the fallback text colour and color_FF5454 the fallback
        // background.
        if (item?.emblem != null) {
            tvEmblem.text = item.emblem?.text

            ViewUtils.setColorOrDefault(tvEmblem, item.emblem?.color, ViewUtils.getColorCompat(mContext, R.color.white))
            ViewUtils.setBackgroundColorOrDefault(tvEmblem, item.emblem?.bgColor, ViewUtils.getColorCompat(mContext, R.color.color_FF5454))
        }

        // The lambda captures this page's item and index, so each page reports its own card.
        layout.setOnClickListener {
            onCardClick(item, this, position, it)
        }

        // The page must be added to the container here, because the pager expects instantiateItem
        // to attach the view it returns.
        collection.addView(layout)
        return layout
    }
}
