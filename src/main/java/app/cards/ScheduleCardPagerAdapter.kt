/*
 * Builds one ViewPager page per schedule card and picks which content variant to show by comparing
 * the card's timestamps with the clock at the moment the page is created. The chosen variant goes
 * through bindCardContent, which fills the emblems, heading, subheading, a footer date range and
 * the CTA, and wires the click handlers. The live-class permission from the callback's data
 * manager hides the CTA for the before-start variant and shows the emblem4 tag. instantiateItem
 * adds each page to the container and returns its root view as the page key. destroyItem removes
 * that same view, and isViewFromObject matches on it.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.CommonUtils
import app.wellenia.base.AdapterCallback
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import app.ui.binding.ItemYourScheduleBinding
import androidx.core.content.ContextCompat as DrawableUtils
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardsDataModel
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import java.util.Calendar

class ScheduleCardPagerAdapter(
    val context: Context,
    val cards: ArrayList<ItemYourScheduleCardsDataModel?>?,
    val adapterCallback: AdapterCallback,
) : BasePagerAdapter() {

    /**
     * The page key is the root view returned by instantiateItem, so it can be removed directly.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun instantiateItem(
        collection: ViewGroup,
        position: Int,
    ): Any {

        val binding =
            ItemYourScheduleBinding.inflate(LayoutInflater.from(context), collection, false)

        val item = cards?.get(position)
        // Stays false when no timestamp rule chose a variant or the chosen variant is null; in
        // that case the beforeTimeStamp1 variant is used as a fallback.
        var isBound = false

        item?.let {

            // This value is subtracted from the millisecond clock, so it is used as epoch
            // milliseconds.
            val timeStamp1 =
                item.timeStamp1?.toLong()

            if (timeStamp1 != null) {

                val now =
                    Calendar.getInstance().timeInMillis

                val diff1 =
                    timeStamp1 - now

                // This is null when the card has no second timestamp, and that means the
                // after-first-timestamp state never ends.
                val diff2 =
                    item.timeStamp2?.toLong()
                        ?.minus(now)

                // With now=1000: timeStamp1=1500 gives diff1=500, the before state. timeStamp1=800
                // with no timeStamp2 gives the after-first state. timeStamp1=800 and
                // timeStamp2=900 give diff2=-100, the after-second state. timeStamp1=800 and
                // timeStamp2=1000 give diff2=0, which falls to else.
                when {
                    // BEFORE TIMESTAMP 1
                    diff1 > 0L -> {

                        item.beforeTimeStamp1?.let {
                            // The callback gets the first timestamp and whether it still lies
                            // ahead, but only when the matching variant exists.
                            adapterCallback.onScheduleTimeStamp(timeStamp1, true)
                            bindCardContent(
                                binding,
                                it,
                                true
                            )
                            isBound = true
                        }
                    }

                    // AFTER TIMESTAMP 1
                    diff1 < 0L && (diff2 == null || diff2 > 0L) -> {

                        item.afterTimeStamp1?.let {
                            adapterCallback.onScheduleTimeStamp(timeStamp1, false)
                            bindCardContent(
                                binding,
                                it,
                                false
                            )
                            isBound = true
                        }
                    }

                    // AFTER TIMESTAMP 2
                    diff1 < 0L && diff2 != null && diff2 < 0L -> {
                        item.afterTimeStamp2?.let {
                            // The CTA is not hidden here either, matching the
                            // after-first-timestamp state.
                            adapterCallback.onScheduleTimeStamp(timeStamp1, false)
                            bindCardContent(
                                binding,
                                it,
                                false
                            )
                            isBound = true
                        }
                    }

                    // Exactly on a time stamp: nothing is bound and no fallback is used
                    else -> {
                        isBound = true
                    }
                }
            }
        }

        // This also covers cards with a null timeStamp1, and it does not call onScheduleTimeStamp.
        if (!isBound) {
            item?.beforeTimeStamp1?.let {
                bindCardContent(
                    binding,
                    it,
                    true
                )
            }
        }

        // This is a first pass; the emblem4 block below narrows it further, based on the CTA.
        binding.tvTag.visibility = CommonUtils.getVisibility(
            item?.emblem4 != null && CommonUtils.checkIsTrue(adapterCallback.getDataManager()?.canAssignLiveClass)
        )

        binding.imgShare.visibility = CommonUtils.getVisibility(
            CommonUtils.isNotNullOrEmpty(item?.shareLink)
        )

        // The click shares the item captured when the page was built.
        binding.imgShare.setOnClickListener {
            PriceFormatter.getInstance().shareLink(
                binding.root.context,
                item?.shareLink
            )
        }

        item?.emblem4?.let { tag ->

            if (CommonUtils.checkIsTrue(adapterCallback.getDataManager()?.canAssignLiveClass)) {

                // This reads tvCta visibility set by bindCardContent, so it must run after
                // binding; the tag shows only when the CTA is hidden.
                binding.tvTag.visibility = CommonUtils.getVisibility(binding.tvCta.visibility != View.VISIBLE)
                binding.tvTag.text = tag.text
                ViewUtils.setTextColourOrDefault(binding.tvTag, tag.color, ViewUtils.getColorCompat(context, R.color.black))
                ViewUtils.setDrawableLeft(binding.tvTag, tag.icon, DrawableUtils.getDrawable(context, R.drawable.ic_user_vector), CommonUtils.dpToPx(14, context))
            }
        }

        // The binding was inflated with attachToRoot false, so the page must be added here before
        // the pager can display it.
        collection.addView(binding.root)

        return binding.root
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }


    /**
     * hideCtaForLiveClass is true only for the before-first-timestamp variant and for the
     * fallback.
     */
    fun bindCardContent(
        itemYourScheduleBinding: ItemYourScheduleBinding,
        timeStampDataResponse: CardResponseModel,
        hideCtaForLiveClass: Boolean,
    ) {
        itemYourScheduleBinding.apply {

            // Each emblem is hidden when null; otherwise its icon loads over a rounded white
            // placeholder.
            ivEmblem1.visibility = CommonUtils.getVisibility(timeStampDataResponse.emblem1 != null)
            if (timeStampDataResponse.emblem1 != null) {
                ViewUtils.loadImageWithPlaceholder(ivEmblem1, timeStampDataResponse.emblem1?.icon, R.drawable.bg_rounded_white)
            }

            ivEmblem2.visibility = CommonUtils.getVisibility(timeStampDataResponse.emblem2 != null)
            if (timeStampDataResponse.emblem2 != null) {
                ViewUtils.loadImageWithPlaceholder(ivEmblem2, timeStampDataResponse.emblem2?.icon, R.drawable.bg_rounded_white)
            }

            ivEmblem3.visibility = CommonUtils.getVisibility(timeStampDataResponse.emblem3 != null)
            if (timeStampDataResponse.emblem3 != null) {
                ViewUtils.loadImageWithPlaceholder(ivEmblem3, timeStampDataResponse.emblem3?.icon, R.drawable.bg_rounded_white)
            }

            tvHeading.visibility = CommonUtils.getVisibility(CommonUtils.isNotNullOrEmpty(timeStampDataResponse.heading))
            tvHeading.text = timeStampDataResponse.heading

            tvSubHeading.visibility = CommonUtils.getVisibility(CommonUtils.isNotNullOrEmpty(timeStampDataResponse.subHeading))
            tvSubHeading.text = timeStampDataResponse.subHeading


            ViewUtils.setDrawableLeft(
                tvFooter,
                timeStampDataResponse.footer?.icon,
                DrawableUtils.getDrawable(context, R.drawable.ic_clock_time),
                CommonUtils.dpToPx(14, context)
            )
            // Visibility depends on footer.heading, even when the text shown is built from the
            // epochs.
            tvFooter.visibility = CommonUtils.getVisibility(CommonUtils.isNotNullOrEmpty(timeStampDataResponse.footer?.heading))

            // An epoch of -1 is handled the same as null.
            val epoch1 = timeStampDataResponse.footer?.epoch1
            val date1 = if (epoch1 != null && epoch1 != -1L) "${
                DateUtils2.formatEpoch(
                    epoch1,
                    DateUtils2.DATE_FORMAT
                )
            }, " else ""
            // startText has the form "<date>, <time>" when epoch1 is set, and is empty otherwise.
            val startText = date1 + (
                if (epoch1 != null && epoch1 != -1L) DateUtils2.formatEpoch(
                    epoch1,
                    DateUtils2.TIME_FORMAT
                ).toString() else "")
            val epoch2 = timeStampDataResponse.footer?.epoch2
            var endText = ""
            if (epoch2 != null && epoch2 != -1L) {
                val date2 = "${
                    DateUtils2.formatEpoch(
                        epoch2,
                        DateUtils2.DATE_FORMAT
                    )
                }, "
                val time2 = DateUtils2.formatEpoch(
                    epoch2,
                    DateUtils2.TIME_FORMAT
                ).toString()
                // The " - " separator appears only when there is a start part to separate from.
                val separator = if (CommonUtils.isNotNullOrEmpty(startText.trim())) " - " else ""
                // The end date is left out when it is the same day as the start
                endText = "$separator${if (date1.equals(date2, true)) "" else date2}$time2"
            }

            // With text1 "Starts " and two epochs on the same day, the result is "Starts <date>,
            // <time1> - <time2>". Without epoch1, footer.heading is shown instead and the end part
            // is dropped.
            tvFooter.text =
                if (epoch1 != null && epoch1 != -1L) "${timeStampDataResponse.footer?.text1 ?: ""}$startText$endText".trim() else timeStampDataResponse.footer?.heading


            tvCta.visibility = CommonUtils.getVisibility(timeStampDataResponse.cta != null)
            tvCta.text = timeStampDataResponse.cta?.text

            // Tapping does nothing when the CTA or its deeplink is null.
            tvCta.setOnClickListener {

                timeStampDataResponse.cta?.let {
                    it.deeplink?.let {
                        DeeplinkNavigator.openDeeplink(
                            context,
                            it, null
                        )
                    }
                }
            }

            // The whole card opens the variant's own deeplink, which is separate from the CTA's
            // deeplink.
            cardLayout.setOnClickListener {
                timeStampDataResponse.let {
                    it.deeplink?.let {
                        DeeplinkNavigator.openDeeplink(
                            context,
                            it, null
                        )
                    }
                }
            }


            // The CTA is hidden for users who can assign live classes
            if (hideCtaForLiveClass) {
                // This runs after tvCta visibility is set above, so it overrides it;
                // instantiateItem then reads the result to decide on the tag.
                if (CommonUtils.checkIsTrue(adapterCallback.getDataManager()?.canAssignLiveClass)) {
                    tvCta.visibility = View.GONE
                }
            }


        }
    }
}
