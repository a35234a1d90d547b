/*
 * Builds one ViewPager page per card, showing its heading, its image and an optional
 * call-to-action button. Each page is inflated in instantiateItem and added straight to the pager
 * container. The inflated view is also returned as the page's key, so isViewFromObject compares
 * the view with that key and destroyItem removes it. A tap on a page sends a card analytics event,
 * follows the CTA deeplink if there is one, and then reports to the adapter callback with the
 * current screen source.
 */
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
import extensions.isValidString
import extensions.toVisibility
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter

class PurchaseCarouselAdapter(
    private val mContext: Context,
    private val cards: ArrayList<CardResponseModel>?,
    private val adapterCallback: AdapterCallback,
    private val sourceTag: String?,
    private val sectionId: Int
) : BasePagerAdapter() {


    /**
     * Starts as null and can be changed at any time through setScreenSource; it is read when a
     * card is clicked, not when the page is built.
     */
    private var screenSource: String? = null

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * A null card list gives zero pages, so instantiateItem is never called with a null list.
     */
    override fun getCount() = cards?.size ?: 0

    /**
     * The index must be below getCount; the returned view acts as the page key for
     * isViewFromObject and destroyItem.
     */
    override fun instantiateItem(collection: ViewGroup, index: Int): Any {
        val content = LayoutInflater.from(mContext).inflate(
            R.layout.dynamic_card_items_purchased_courses,
            collection,
            false
        ) as ViewGroup

        val tvCourseTitle = content.findViewById<TextView>(R.id.tv_course_title)
        val ivCourseImage = content.findViewById<ImageView>(R.id.iv_course_image)
        val tvCta = content.findViewById<TextView>(R.id.tv_purchase_course)

        val model = cards?.get(index)

        with(tvCourseTitle) {
            text = model?.heading
        }

        ViewUtils.loadImage(ivCourseImage, model?.imageUrl, R.drawable.course_placeholder)

        // The button is hidden when the card has no CTA, and the block below then leaves its text
        // and colours as the layout set them.
        tvCta.visibility = (model?.cta != null).toVisibility()

        model?.cta?.let { cta ->
            tvCta.text = cta.text

            ViewUtils.setTextColor(
                tvCta,
                cta.color,
                ViewUtils.getColor(mContext, R.color.white)
            )


            // The filled background is applied only when bgColor is a valid string; otherwise the
            // button keeps the background from the layout.
            if (cta.bgColor.isValidString()) {
                ViewUtils.setBackground(
                    AppUtils.getDrawable(R.drawable.shape_rectangle_filled_primary_r4, mContext),
                    tvCta,
                    cta.bgColor,
                    ViewUtils.getColor(mContext, R.color.colorPrimary)
                )
            }
        }

        content.setOnClickListener {
            // The analytics call sits in its own try block, so an exception there is logged and
            // the deeplink and the callback below still run.
            try {
                val map: HashMap<String, Any> = HashMap()
                if (model?.heading != null) {
                    map["heading"] = model.heading
                }

                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    mContext, index, sectionId,
                    "carousel_purchase_v2_card",
                    model?.cta,
                    model?.cta?.deeplink,
                    null, model?.title, sourceTag, map
                )
            } catch (e: Exception) {
                AppUtils.logException(e)
            }
            // Navigation happens only when both the CTA and its deeplink are non-null, but the
            // adapter callback is always invoked.
            if (model?.cta != null) {
                model.cta?.let {
                    it.deeplink?.let { it1 ->
                        DeeplinkNavigator.navigate(mContext, it1, null)
                    }
                }
            }

            adapterCallback.onCardClicked(getScreenSource(), "CAROUSEL_PURCHASE_CARD_V2")
        }

        collection.addView(content)

        return content
    }

    /**
     * Pages are keyed by their own views, so a page matches its object only when both are the same
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any) = (view == obj)

    /**
     * Both null and empty fall back to the fixed tag: null or "" gives
     * "CAROUSEL_PURCHASE_CARD_V2", while "home" is returned unchanged.
     */
    fun getScreenSource(): String {
        return if (screenSource.isNullOrEmpty()) {
            "CAROUSEL_PURCHASE_CARD_V2"
        } else {
            screenSource.toString()
        }
    }

    fun setScreenSource(screenSource: String?) {
        this.screenSource = screenSource
    }
}
