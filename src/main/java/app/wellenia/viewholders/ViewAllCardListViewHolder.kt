/*
 * Binds a card that lists its cards vertically through DynamicCardAdapter, with a heading and a
 * CTA.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import app.cards.DynamicCardAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel

class ViewAllCardListViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : BaseCardViewHolder(
    itemView,
    viewType,
    mContext
) {

    init {
        recyclerView?.layoutManager = getVerticalLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)
        // The CTA button is filled from viewAll, not from cta as in CardListViewHolder.
        setCta(data?.viewAll)
        setHeading(heading = data?.heading, textColor = data?.headingColor)
        // When data or cards is null, a null adapter is set, clearing earlier items. contentType
        // is passed in as courseName.
        recyclerView?.adapter = data?.cards?.let { cards ->
            DynamicCardAdapter(
                cards = cards,
                courseName = data.contentType
            )
        }
    }
}
