/*
 * Binds a card that lists its cards in a horizontal RecyclerView through a FreeContentAdapter,
 * with the CTA and heading taken from the same DynamicCardCommonDataModel payload.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import app.cards.FreeContentAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel

class CardListViewHolder(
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
        recyclerView?.layoutManager = getHorizontalLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)
        setCta(data?.cta)
        setHeading(heading = data?.heading, textColor = data?.headingColor)
        // When data or cards is null, the adapter is set to null, which clears items left from a
        // previous bind. Inside let, data is known to be non-null, so contentType is read
        // directly.
        recyclerView?.adapter = data?.cards?.let { cards ->
            FreeContentAdapter(
                freeContents = cards,
                adapterCallback = adapterCallback,
                sourceTag = data.contentType
            )
        }
    }
}
