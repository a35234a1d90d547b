/*
 * Shows one buy-now payment card per ViewPager page, built from a list of card models, and handles
 * taps on each page. instantiateItem inflates the page, fills the title, image, coupon, price,
 * discount and tag views from the card's emblems and CTA, and hides any view whose emblem is null.
 * It also parses the checkout deeplink's paramFour into a course model stored per position in
 * courseInfos. trackCardClick reads that stored model later to build analytics properties. A tap
 * either goes straight to the callback's checkout handler after tracking, or through
 * openCardDestination, which tracks, opens the CTA deeplink and notifies the callback.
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

import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import app.wellenia.base.AdapterCallback
import app.extensions.isGreaterThan
import app.extensions.isNotNullOrEmpty
import app.extensions.toBoolean
import app.extensions.visibleOrGone

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.RecentCourseInfoCardModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.DelayHelper
import co.valmera.app.utils.ViewUtils

import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

/**
 * cards may be null, which gives zero pages. screenName and cardType are only forwarded to the
 * analytics call, and callback receives checkout and course-click events.
 */
class BuyNowPaymentCardAdapter(
    private val context: Context,
    private val cards: ArrayList<CardResponseModel>?,
    private val callback: AdapterCallback,
    private val screenName: String?,
    private val cardType: Int
) : BasePagerAdapter() {

    /**
     * Stays null until setSourceName is called, and getSourceName then falls back to a fixed
     * label.
     */
    private var sourceName: String? = null

    fun setSourceName(sourceName: String?) {
        this.sourceName = sourceName
    }

    fun getSourceName(): String {
        val name = sourceName
        // Null and empty names both fall back, so setSourceName("") gives "BUY_NOW_PAYMENT_CARD".
        return if (name.isNullOrEmpty()) "BUY_NOW_PAYMENT_CARD" else name
    }

    override fun getCount(): Int {
        // A null list gives 0, so the pager never asks instantiateItem for a page in that case.
        return cards?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page's root view is its own key object, because instantiateItem returns the view it
        // added.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching to the container; the view is added by hand just before it is
        // returned.
        val itemView = LayoutInflater.from(context).inflate(R.layout.dynamic_card_buy_now_payment, container, false) as ViewGroup

        val rvTags: RecyclerView = itemView.findViewById(R.id.rv_tags)
        val courseTitleTextView: TextView = itemView.findViewById(R.id.tv_course_title)
        val couponContainer: LinearLayout = itemView.findViewById(R.id.ll_coupon_discount)
        val iconCoupon: ImageView = itemView.findViewById(R.id.iv_icon_coupon)
        val description: TextView = itemView.findViewById(R.id.tv_coupon_discount)
        val ivCourseImage: ImageView = itemView.findViewById(R.id.iv_course_image)
        val discountPrice: TextView = itemView.findViewById(R.id.tv_disc_price)
        val originalPrice: TextView = itemView.findViewById(R.id.tv_price)
        val discountPercentage: TextView = itemView.findViewById(R.id.tv_discount)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.ll_price_info)
        val purchase: TextView = itemView.findViewById(R.id.tv_purchase_course)
        val appliedCouponDiscount: LinearLayout = itemView.findViewById(R.id.ll_applied_coupon)
        val iconAppliedCoupon: ImageView = itemView.findViewById(R.id.iv_coupon_applied)
        val appliedDiscount: TextView = itemView.findViewById(R.id.tv_applied_coupon)

        // get throws if position is outside the list, so the pager must stay in step with
        // getCount.
        val card = cards?.get(position)

        courseTitleTextView.text = card?.heading

        ViewUtils.loadImage(
            ivCourseImage,
            card?.imageUrl,
            R.drawable.course_placeholder
        )

        // Coupon & Discount
        couponContainer.visibility = (card?.emblem1 != null).visibleOrGone()
        // The top coupon emblem sets the text, icon, text color and container background; white is
        // passed as the fallback color for both.
        card?.emblem1?.let { coupon ->
            description.text = coupon.text
            // When icon is null the receiver here is null, so the visibility comes from how
            // visibleOrGone treats null. loadImage is called with the list placeholder either way.
            iconCoupon.visibility = (coupon.icon?.isNotNullOrEmpty()).visibleOrGone()
            ViewUtils.loadImage(
                iconCoupon,
                coupon.icon,
                R.drawable.ic_list
            )
            ViewUtils.applyTextColor(description, coupon.color, ViewUtils.getColor(context, R.color.white))
            ViewUtils.applyBackground(
                AppUtils.getDrawable(R.drawable.shape_rectangle_filled_orange_r2, context),
                couponContainer,
                coupon.bgColor,
                ViewUtils.getColor(context, R.color.white)
            )
        }

        // Purchase Button
        purchase.visibility = (card?.cta2 != null).visibleOrGone()
        // The purchase button takes its label and colors from cta2, with primary color as the
        // background fallback.
        card?.cta2?.let { cta2 ->
            purchase.text = cta2.text
            ViewUtils.applyTextColor(purchase, cta2.color, ViewUtils.getColor(context, R.color.white))
            ViewUtils.applyBackground(
                AppUtils.getDrawable(R.drawable.shape_rectangle_filled_primary_r8, context),
                purchase,
                cta2.bgColor,
                ViewUtils.getColor(context, R.color.colorPrimary)
            )
        }

        // emblem3 fills the discounted price text and color.
        discountPrice.visibility = (card?.emblem3 != null).visibleOrGone()
        card?.emblem3?.let { discPrice ->
            discountPrice.text = discPrice.text
            ViewUtils.applyTextColor(
                discountPrice,
                discPrice.color,
                ViewUtils.getColor(context, R.color.colorPrimaryText)
            )
        }

        originalPrice.visibility = (card?.emblem4 != null).visibleOrGone()
        // emblem4 fills the original price, and isTextStrike decides whether that text is struck
        // through.
        card?.emblem4?.let { discPrice ->
            DelayHelper.setStrike(discPrice.isTextStrike.toBoolean(), originalPrice)
            originalPrice.text = discPrice.text
            ViewUtils.applyTextColor(
                originalPrice,
                discPrice.color,
                ViewUtils.getColor(context, R.color.colorSecondaryText)
            )
        }

        discountPercentage.visibility = (card?.emblem5 != null).visibleOrGone()
        card?.emblem5?.let { discPrice ->
            discountPercentage.text = discPrice.text
            ViewUtils.applyTextColor(
                discountPercentage,
                discPrice.color,
                ViewUtils.getColor(context, R.color.colorSecondaryText)
            )
            // The background is only replaced when a bgColor is given; otherwise the discount view
            // keeps its layout background.
            if (discPrice.bgColor.isNotNullOrEmpty()) {
                ViewUtils.applyBackground(
                    AppUtils.getDrawable(R.drawable.shape_rectangle_filled_mild_green_r2, context),
                    discountPercentage,
                    discPrice.bgColor,
                    ViewUtils.getColor(context, R.color.color_6FBA00)
                )
            }
        }

        // emblem6 fills the applied-coupon row with the same pattern as the top coupon, but with a
        // gradient background drawable.
        appliedCouponDiscount.visibility = (card?.emblem6 != null).visibleOrGone()
        card?.emblem6?.let { appliedCoupon ->
            appliedDiscount.text = appliedCoupon.text
            iconAppliedCoupon.visibility = (appliedCoupon.icon?.isNotNullOrEmpty()).visibleOrGone()
            ViewUtils.loadImage(
                iconAppliedCoupon,
                appliedCoupon.icon,
                R.drawable.ic_list
            )
            ViewUtils.applyTextColor(
                appliedDiscount,
                appliedCoupon.color,
                ViewUtils.getColor(context, R.color.white)
            )
            ViewUtils.applyBackground(
                AppUtils.getDrawable(R.drawable.shape_rectangle_filled_gradient_orange_r2, context),
                appliedCouponDiscount,
                appliedCoupon.bgColor,
                ViewUtils.getColor(context, R.color.white)
            )
        }

        // A null or empty tag list leaves rvTags without a layout manager or adapter, so it shows
        // nothing.
        card?.tagsArray?.let { tags ->
            if(tags.size > 0){
                rvTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Tags scroll horizontally, and the section value tells EmblemAdapter which card
                // type it is drawing.
                rvTags.adapter = EmblemAdapter(card.tagsArray, AppConstants.CardSection.BUY_NOW_PAYMENT_CARD.value)
            }
        }

       // paramFour of the checkout deeplink is expected to hold JSON for the course model. If it
       // fails to parse, the exception is printed and the page has no course info.
       try {
            // A new Gson per page. When paramFour is null, fromJson returns null, so the stored
            // entry becomes null instead of throwing.
            val gson = Gson()

            // Kept per page, so click tracking reads the course of the page that was tapped.
            courseInfos[position] = gson.fromJson(
                card?.cta2?.deeplink?.paramFour,
                RecentCourseInfoCardModel::class.java
            )
       }catch (e: Exception){
           // If parsing fails, the entry for this position stays as it was, or absent.
           e.printStackTrace()
       }

        // Set up click listeners
        purchase.setOnClickListener {
            // The screen is compared ignoring case. A null screen does not match, so the tap falls
            // through to openCardDestination.
            if (card?.cta2?.deeplink?.screen.equals("PAYMENT_CHECKOUT", true)){
                // Tracking runs before the checkout callback, so the event is sent even if the
                // callback leaves the screen.
                trackCardClick(card, position, "course_drop_card_buy_now_click")
                // Both deeplinks are handed over, the card CTA's and the purchase CTA's, and this
                // branch does no navigation of its own.
                callback.onPaymentCheckout(card?.cta?.deeplink, card?.cta2?.deeplink)
            }else{
                openCardDestination(card, position)
            }
        }

        // Tapping anywhere else on the page opens the card CTA, the same as a non-checkout
        // purchase tap.
        itemView.setOnClickListener {
            openCardDestination(card, position)
        }

        // The pager keys the page by this returned view, and isViewFromObject compares against it.
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Only the view is removed; the courseInfos entry for this position is kept and is
        // overwritten if the page is rebuilt.
        container.removeView(`object` as View)
    }

    /**
     * Filled only by instantiateItem, per page position. A page stays without one until it parses
     * its course JSON.
     */
    private val courseInfos = HashMap<Int, RecentCourseInfoCardModel?>()

    /**
     * Builds event properties from the card and from the tapped page's courseInfo. Any exception is
     * logged, so a tracking failure never stops the click that follows.
     */
    fun trackCardClick(card: CardResponseModel?, cardPosition: Int, eventName: String){
        try {
            // Null when the page never parsed a course model or parsed a null one; every use below
            // tolerates that.
            val courseInfo = courseInfos[cardPosition]
            val properties = HashMap<String, Any>()
            card?.heading?.let { properties["heading"] = it }
            card?.subHeading?.let { properties["sub_heading"] = it }
            card?.imageUrl?.let { properties["image_url"] = it }
            card?.text?.let { properties["text"] = it }
            // course_id is the first course in the list and is only added when the list has at
            // least one entry.
            if (courseInfo?.courseList?.size.isGreaterThan(0)) properties["course_id"] =
                courseInfo?.courseList?.get(0).toString()
            // A null or blank courseName falls back to the heading; if the heading is also null,
            // toString stores "null".
            properties["course_name"] = if(courseInfo?.courseName?.toString().isNullOrBlank())
                card?.heading.toString() else courseInfo?.courseName.toString()
            // With no course info, toString turns null into the text "null", so course_price is
            // always present.
            courseInfo?.currentAmount.toString().let { properties["course_price"] = it }
            // The coupon and installment flags go through toBoolean and are stored as "true" or
            // "false" strings.
            properties["has_coupon"] = courseInfo?.isCouponApplied.toBoolean().toString()
            properties["coupon_code"] = courseInfo?.couponCode.toString()
            properties["is_installment"] = courseInfo?.installmentId.toBoolean().toString()

            // The event is reported under the "drop_card" label, carrying the card CTA's deeplink,
            // the page position and the card type.
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                context,
                cardPosition,
                cardType,
                eventName,
                null,
                card?.cta?.deeplink,
                "drop_card",
                card?.title,
                screenName,
                properties
            )
        }catch (e: Exception){
            // Errors are logged and swallowed, so the caller's navigation or checkout still runs.
            AppUtils.logError(e)
        }
    }

    /**
     * Order is track, then navigate, then notify the callback. The callback fires even when the
     * card has no CTA deeplink.
     */
    fun openCardDestination(card: CardResponseModel?, position: Int) {
        trackCardClick(card, position, "course_overview_drop_card")
        card?.cta?.deeplink?.let {
            // No extra argument is passed beyond the context and the deeplink.
            DeeplinkNavigator.open(context, it, null)
        }
        // The source name comes from getSourceName, so it has the same fallback when none was set.
        callback.onCourseCardClick(
            getSourceName(),
            "BUY_NOW_PAYMENT_CARD"
        )
    }
}
