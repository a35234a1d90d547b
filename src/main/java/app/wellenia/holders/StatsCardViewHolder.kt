/*
 * Binds a stats card by setting the title and view-all, then attaching a StatsCardAdapter built
 * from the model's cards, the base class's sectionId and the cache key. Spacing and the layout
 * manager are set once in the constructor.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import app.cards.StatsCardAdapter
import app.wellenia.base.BaseCardViewHolder
import app.decoration.SpaceItemDecoration

class StatsCardViewHolder : BaseCardViewHolder {
    constructor(itemView: View, position: Int, mContext: Context) : super(itemView, position, mContext) {

        val decoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(decoration)
        recyclerView?.layoutManager = createLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        // Data of another type throws ClassCastException. A null model gives the adapter null
        // cards.
        val statsCardData = option.data?.data as StatsCardModel?
        setTitle(statsCardData?.getTitle())
        setViewAll(statsCardData?.getViewAll())
        val mStatsCardAdapter = StatsCardAdapter(context, statsCardData?.getCards(), sectionId, option.cacheKey, adapterPosition)
        recyclerView?.adapter = mStatsCardAdapter
        // The filter is set after the adapter is attached and uses the model's title, which is
        // null when the model is null.
        mStatsCardAdapter.setCurrentFilter(statsCardData?.getTitle())
    }

}
