/*
 * Binds a banner whose cards are pages of a ViewPager, shown through
 * PurchaseCourseCarouselAdapter, with a TabLayout linked as the indicator. A payload that is not a
 * DynamicCardCommonDataModel leaves data null, so every setter receives null and the pager gets no
 * cards.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import app.cards.PurchaseCourseCarouselAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.extensions.isValidString
import app.extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.ViewUtils

class TabbedBannerViewHolder(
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
        // With autoRefresh set to true, the tabs follow each adapter that bindData assigns to the
        // pager.
        tabLayout?.setupWithViewPager(viewPager, true)
    }

    override
    fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)
        setHeading(heading = data?.heading, textColor = data?.headingColor)
        setDescription(
            description = data?.description,
            textColor = data?.descriptionColor
        )

        // If data or bgImage is null, the chain passes null to toVisibility.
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

        // adapterPosition is read at bind time and passed as a plain value, so it is not updated
        // if the item moves without a rebind. The count is 0 when cards is null.
        PurchaseCourseCarouselAdapter(
            mContext = context,
            cards = data?.cards,
            adapterCallback = adapterCallback,
            screenName = screenName,
            position = adapterPosition
        ).apply {
            eventName = data?.heading
            setTotalCount(data?.cards?.size ?: 0)
            viewPager?.adapter = this
        }
    }
}
