/*
 * Binds a banner card whose cards become pages of a ViewPager, with a TabLayout linked as its
 * indicator. A payload that is not a DynamicCardCommonDataModel leaves data null, so every setter
 * below receives null and the carousel gets no cards.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import app.cards.CourseBannerCarouselAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.extensions.isValidString
import app.extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.ViewUtils

class BannerPagerViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val adapterCallback: AdapterCallback
) : BaseCardViewHolder(
    itemView,
    viewType,
    mContext
) {
    init {
        // With autoRefresh set to true, the TabLayout rebuilds its tabs each time the pager's
        // adapter changes, so the adapter replaced in every bindData call shows up as tabs.
        tabLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)
        setHeading(heading = data?.heading, textColor = data?.headingColor)
        setDescription(
            description = data?.description,
            textColor = data?.descriptionColor
        )

        // If data or bgImage is null, the safe-call chain yields null, and that null is what
        // toVisibility receives.
        ImageView_backgroundImage?.visibility = data?.bgImage?.isValidString().toVisibility()
        if (data != null) {
            data.bgImage?.let {
                ViewUtils.loadImage(
                    ImageView_backgroundImage,
                    it,
                    R.drawable.course_placeholder
                )
            }
        }

        CourseBannerCarouselAdapter(
            mContext = context,
            cardItems = data?.cards,
            callback = adapterCallback,
            cacheKey = option.cacheKey,
            screenResId = screenName
        ).apply {
            eventName = data?.heading
            // The count is 0 when data or cards is null; three cards give 3.
            setTotalCount(data?.cards?.size ?: 0)
            viewPager?.adapter = this
        }
    }
}
