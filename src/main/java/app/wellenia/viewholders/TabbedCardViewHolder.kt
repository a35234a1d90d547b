/*
 * Binds a card whose cards are pages of a ViewPager, with cardsTabLayout as the indicator. It also
 * sets a heading, an action button from cta, and a background colored from bgColor.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import app.cards.PurchaseCarouselAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.ViewUtils

class TabbedCardViewHolder(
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
        // With autoRefresh set to true, the tabs follow each new adapter set in bindData.
        cardsTabLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)
        setHeading(heading = data?.heading, textColor = data?.headingColor)
        setActionButton(data?.cta)
        // rootLayout may be absent; white is passed as the fallback.
        rootLayout?.let { layout ->
            ViewUtils.setBackgroundColor(
                layout,
                data?.bgColor,
                ViewUtils.getColor(mContext = context, colorRes = R.color.white)
            )
        }
        // sectionId takes adapterPosition as read during this bind. The heading becomes the screen
        // source, and the count is 0 when cards is null.
        PurchaseCarouselAdapter(
            mContext = context,
            cards = data?.cards,
            adapterCallback = adapterCallback,
            sourceTag = screenName,
            sectionId = adapterPosition
        ).apply {
            setScreenSource(data?.heading)
            setTotalCount(data?.cards?.size ?: 0)
            viewPager?.adapter = this
        }
    }

}
