/*
 * Pages through course-purchase cards, each with a title, an image, a coupon badge, a price block
 * (discounted price, struck-out price, discount label), a CTA label and a horizontal row of tags.
 * instantiateItem inflates the page and looks up every view. It then shows or hides each block
 * based on whether its emblem or CTA is present, applying server hex colours with built-in
 * fallbacks. A tap sends a card analytics event and opens the CTA deeplink. It also always reports
 * the click to the AdapterCallback, passing eventName and the fixed section name.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DelayHelper
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import app.wellenia.base.AdapterCallback
import extensions.isValidString
import extensions.strikeOf
import extensions.visibilityOf
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter

class PurchaseCourseCarouselAdapter(
    private val mContext: Context,
    private val cards: ArrayList<CardResponseModel>?,
    private val adapterCallback: AdapterCallback,
    private val screenName: String?,
    private val position: Int
) : BasePagerAdapter() {

    /**
     * Null and empty both read back as the default name, so assigning "" does not clear it. It is
     * passed as the first argument of AdapterCallback.onCardClicked.
     */
    var eventName: String? = null
        get() = if (field.isNullOrEmpty()) "PURCHASE_COURSE_DESIGN_CARD_NEW" else field

    /**
     * The event and the navigation both use the CTA's deeplink, not a deeplink on the card itself.
     * Analytics failures are logged and do not stop navigation or the callback.
     */
    private fun onCardClick(
        item: CardResponseModel?,
        adapter: PurchaseCourseCarouselAdapter,
        position: Int,
        view: View
    ) {
        // trigger event
        try {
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
                "info_4_card",
                null,
                item?.cta?.deeplink,
                null,
                item?.title,
                adapter.screenName,
                extraParams
            )
        } catch (e: Exception) {
            AppUtils.logError(e)
        }

        // nav on click
        item?.cta?.deeplink?.let { DeeplinkNavigator.navigate(mContext, it, null) }
        // Runs after navigation on every tap, even when the item or its deeplink is null.
        adapterCallback.onCardClicked(eventName, "PURCHASE_COURSE_DESIGN_CARD_NEW")
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout =
            inflater.inflate(R.layout.dynamic_card_purchase_course_new, collection, false) as ViewGroup
        val rvTags = layout.findViewById(R.id.rv_tags) as RecyclerView
        val tvCourseTitle = layout.findViewById(R.id.tv_course_title) as TextView
        val llCouponDiscount = layout.findViewById(R.id.ll_coupon_discount) as LinearLayout
        val ivIconCoupon = layout.findViewById(R.id.iv_icon_coupon) as ImageView
        val tvCouponDiscount = layout.findViewById(R.id.tv_coupon_discount) as TextView
        val ivCourseImage = layout.findViewById(R.id.iv_course_image) as ImageView
        val tvDiscPrice = layout.findViewById(R.id.tv_disc_price) as TextView
        val tvPrice = layout.findViewById(R.id.tv_price) as TextView
        val tvDiscount = layout.findViewById(R.id.tv_discount) as TextView
        val llPriceInfo = layout.findViewById(R.id.ll_price_info) as LinearLayout
        val tvPurchaseCourse = layout.findViewById(R.id.tv_purchase_course) as TextView

        // With a null list the item is null: every conditional block is skipped and the title and
        // image get null values.
        val item = cards?.get(position)

        with(tvCourseTitle) {
            text = item?.heading
        }

        with(ivCourseImage) {
            ViewUtils.loadImage(this, url = item?.imageUrl, placeholderResId = R.drawable.course_placeholder)
        }

        with(llCouponDiscount) {
            // The badge container's visibility follows whether emblem1 exists. Its contents are
            // only set when it does.
            visibility = (item?.emblem1 != null).visibilityOf()


            if (item?.emblem1 != null) {
                tvCouponDiscount.text = item.emblem1?.text
                // Icon visibility comes from whether the icon string is valid. The icon is still
                // passed to loadImage below, with ic_list as the placeholder.
                ivIconCoupon.visibility = item.emblem1?.icon?.isValidString().visibilityOf()

               ViewUtils.loadImage(ivIconCoupon,item.emblem1?.icon,R.drawable.ic_list)

                ViewUtils.setColorOrDefault(
                    textView = tvCouponDiscount,
                    hexColor = item.emblem1?.color,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.white)
                )

                // `this` is the badge container, not the text. Its orange rounded shape is
                // recoloured with emblem1's bgColor, with white as the fallback.
                ViewUtils.setBackgroundOrDefault(
                    drawable = AppUtils.getDrawable(R.drawable.shape_rectangle_filled_orange_r2, mContext),
                    view = this,
                    hexColor = item.emblem1?.bgColor,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.white)
                )
            }
        }
        // The CTA label is hidden when there is no CTA. Otherwise it takes the CTA text, with
        // white text over the primary-coloured rounded shape as fallbacks.
        tvPurchaseCourse.apply{
            visibility = (item?.cta != null).visibilityOf()
            if (item?.cta != null) {
                text = item.cta?.text

                ViewUtils.setColorOrDefault(
                    textView = tvPurchaseCourse,
                    hexColor = item.cta?.color,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.white)
                )

                ViewUtils.setBackgroundOrDefault(
                    drawable = AppUtils.getDrawable(R.drawable.shape_rectangle_filled_primary_r8, mContext),
                    view = this,
                    hexColor = item.cta?.bgColor,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.colorPrimary)
                )
            }
        }
        // emblem3 fills the discounted price, with only its text and colour bound.
        with(tvDiscPrice) {
            visibility = (item?.emblem3 != null).visibilityOf()

            if (item?.emblem3 != null) {
                text = item.emblem3?.text
                ViewUtils.setColorOrDefault(
                    textView = tvDiscPrice,
                    hexColor = item.emblem3?.color,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.colorPrimaryText)
                )
            }
        }

        with(tvPrice) {
            visibility = (item?.emblem4 != null).visibilityOf()

            if (item?.emblem4 != null) {
                // The strike-through flag is turned into a value by strikeOf on isTextStrike and
                // applied before the text is set. This lets a price show crossed out or plain,
                // depending on the card.
                DelayHelper.applyStrikeThrough(item.emblem4?.isTextStrike.strikeOf(), this)


                text = item.emblem4?.text
                ViewUtils.setColorOrDefault(
                    textView = tvPrice,
                    hexColor = item.emblem4?.color,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.colorSecondaryText)
                )
            }
        }

        with(tvDiscount) {
            visibility = (item?.emblem5 != null).visibilityOf()

            if (item?.emblem5 != null) {
                text = item.emblem5?.text
                ViewUtils.setColorOrDefault(
                    textView = tvDiscount,
                    hexColor = item.emblem5?.color,
                    colorCompat = ViewUtils.getColorCompat(mContext, R.color.colorSecondaryText)
                )

                // The green background is applied only when bgColor is a valid string. Otherwise
                // the discount label keeps its layout background, and the color_6FBA00 fallback is
                // never used.
                if (item.emblem5?.bgColor.isValidString()) {
                    ViewUtils.setBackgroundOrDefault(
                        drawable = AppUtils.getDrawable(R.drawable.shape_rectangle_filled_mild_green_r2, mContext),
                        view = this,
                        hexColor = item.emblem5?.bgColor,
                        colorCompat = ViewUtils.getColorCompat(mContext, R.color.color_6FBA00)
                    )
                }

            }
        }

        // The tag list gets a layout manager and adapter only when there are tags. An empty or
        // null list leaves the RecyclerView without an adapter, so it shows nothing.
        if (item?.tagsArray?.isNotEmpty() == true) {
            with(rvTags) {
                layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                val emblemAdapter =
                    EmblemAdapter(item.tagsArray, AppConstants.CardSection.PURCHASE_COURSE_DESIGN_CARD_NEW.value)
                this.adapter = emblemAdapter
            }
        }

        // Captures this page's item and index, so the event reports the correct page.
        layout.setOnClickListener { onCardClick(item, this, position, it) }
        collection.addView(layout)
        return layout
    }

    /**
     * Matches the view against the layout that instantiateItem returned as the page key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
