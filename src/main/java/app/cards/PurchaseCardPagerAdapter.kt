/*
 * Pages through purchase cards, inflating a fresh page for each position rather than recycling
 * views. Each page gets a title, subheading and image, a price area background, and up to four
 * optional emblem texts: a purchase button, two price texts (the second struck through) and a
 * discount badge. A tap on a page logs an analytics event built from the card's fields and then
 * opens the deeplink of the card's `emblem`. `instantiateItem` returns the inflated layout itself
 * as the page key, which is what `isViewFromObject` and `destroyItem` rely on.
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
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import extensions.toVisibility
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import java.util.ArrayList
import java.util.HashMap

class PurchaseCardPagerAdapter(
    private val mContext: Context,
    private val cards: ArrayList<CardResponseModel>?,
    private val screenName: String?,
    private val sectionIndex: Int,
) : BasePagerAdapter() {

    var sectionTitle: String? = null

    /* The number of views in this paged view.*/
    override fun getCount(): Int {
        // A null list gives zero pages, so `instantiateItem` is never called.
        return cards?.size ?: 0
    }

    /**
     * `i` is the page position. It is used both to pick the card and as the index reported in
     * analytics.
     */
    override fun instantiateItem(collection: ViewGroup, i: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // Inflated unattached and added to `collection` explicitly near the end, since a pager
        // adapter must add its own page view.
        val layout = inflater.inflate(R.layout.dynamic_card_purchase_course, collection, false) as ViewGroup
        val card = cards?.get(i)
        with(layout) {
            val tv_course_title: TextView = findViewById(R.id.tv_course_title)
            val tv_course_subheading: TextView = findViewById(R.id.tv_course_subheading)
            val iv_course_image: ImageView = findViewById(R.id.iv_course_image)
            val tv_disc_price: TextView = findViewById(R.id.tv_disc_price)
            val tv_price: TextView = findViewById(R.id.tv_price)
            val tv_discount: TextView = findViewById(R.id.tv_discount)
            val ll_price_info: LinearLayout = findViewById(R.id.ll_price_info)
            val tv_purchase_course: TextView = findViewById(R.id.tv_purchase_course)

            tv_course_title.text = card?.heading
            tv_course_subheading.text = card?.subHeading

            ViewUtils.loadImage(iv_course_image, card?.imageUrl, R.drawable.course_placeholder)

            // The card's `emblemBgColor` is used, with `color_FAFAFA` as the fallback when it is
            // absent.
            ViewUtils.setBackgroundColor(
                ll_price_info,
                card?.emblemBgColor,
                ViewUtils.getColor(mContext, R.color.color_FAFAFA),
            )

            // Each `run` block keeps its own `model` local. Visibility comes only from whether
            // that emblem is present, through the `toVisibility` extension.
            run {
                tv_purchase_course.visibility = (card?.emblem != null).toVisibility()
                val model = card?.emblem
                if (model != null) {
                    // This emblem's deeplink is also the one opened when the page is tapped.
                    tv_purchase_course.text = model.text
                    ViewUtils.setTextColor(tv_purchase_course, model.color, ViewUtils.getColor(mContext, R.color.white))
                    ViewUtils.setTintedBackground(
                        AppUtils.getDrawable(R.drawable.shape_rectangle_filled_green_r2, mContext),
                        tv_purchase_course,
                        model.bgColor,
                        ViewUtils.getColor(mContext, R.color.green_approved),
                    )
                }
            }
            run {
                tv_disc_price.visibility = (card?.emblem1 != null).toVisibility()
                val model = card?.emblem1
                if (model != null) {
                    tv_disc_price.text = model.text
                    ViewUtils.setTextColor(
                        tv_disc_price,
                        model.color,
                        ViewUtils.getColor(mContext, R.color.colorPrimaryText),
                    )
                }
            }
            run {
                tv_price.visibility = (card?.emblem2 != null).toVisibility()
                val model = card?.emblem2
                if (model != null) {
                    tv_price.text = model.text
                    ViewUtils.setTextColor(
                        tv_price,
                        model.color,
                        ViewUtils.getColor(mContext, R.color.colorSecondaryText),
                    )
                    // The strike-through flag is OR'd onto the existing paint flags, so other
                    // flags stay as they were. Because pages are inflated fresh, the flag never
                    // carries over to another card.
                    tv_price.apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
                }
            }
            run {
                // `emblem3` is shown as a badge with its own tinted background, falling back to
                // `color_6FBA00`.
                tv_discount.visibility = ((card?.emblem3) != null).toVisibility()
                val model = card?.emblem3
                if (model != null) {
                    tv_discount.text = model.text
                    ViewUtils.setTextColor(
                        tv_discount,
                        model.color,
                        ViewUtils.getColor(mContext, R.color.colorSecondaryText),
                    )
                    ViewUtils.setTintedBackground(
                        AppUtils.getDrawable(R.drawable.shape_rectangle_filled_mild_green_r2, mContext),
                        tv_discount,
                        model.bgColor,
                        ViewUtils.getColor(mContext, R.color.color_6FBA00),
                    )
                }
            }

            // The listener captures this page's card and position, so the event reports the page
            // the user tapped.
            setOnClickListener {
                onCardClick(card, i)
            }
        }

        collection.addView(layout)
        // Returning the view itself makes it the key passed later to `isViewFromObject` and
        // `destroyItem`.
        return layout
    }

    /**
     * The analytics step sits in try/catch, so any exception is logged and navigation still runs
     * afterwards.
     */
    private fun onCardClick(model: CardResponseModel?, index: Int) {
        try {
            // Only non-null fields are added. For example, a card with just a heading and an image
            // URL produces a map with two entries.
            val diffMap = HashMap<String, Any>()
            model?.heading?.let { diffMap.put("heading", it) }
            model?.subHeading?.let { diffMap.put("sub_heading", it) }
            model?.imageUrl?.let { diffMap.put("image_url", it) }
            model?.text?.let { diffMap.put("text", it) }
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                mContext, index, sectionIndex, "info_3_card",
                null, model?.emblem?.deeplink, null, model?.title,
                screenName, diffMap
            )
        } catch (e: Exception) {
            AppUtils.logError(e)
        }

        //open deeplink
        val deeplink = model?.emblem?.deeplink
        // Nothing opens when the card, its `emblem` or the deeplink is null, but the analytics
        // event is still sent.
        deeplink?.let {
            DeeplinkNavigator.openDeeplink(mContext, it, null)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity check against the key returned by `instantiateItem`, which is the page view
        // itself.
        return view == obj
    }

    override fun destroyItem(collection: ViewGroup, i: Int, view: Any) {
        // The key is the page view, so casting it back to `View` is enough to remove the page.
        collection.removeView(view as View)
    }
}
