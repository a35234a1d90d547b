/*
 * Binds a stats tiles card into a two-column grid set up once in init, and builds a new
 * StatsTilesAdapter on every bind.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.StatsTilesAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData

class StatsTilesViewHolder(itemView: View, position: Int, mContext: Context, val source: String?) : BaseCardViewHolder(itemView, position, mContext) {

    init {
        recyclerView?.layoutManager = createGridLayoutManager(mContext, 2)
    }

    override fun bind(option: WelleNiaModel) {
        // The safe cast turns data of another type into null instead of throwing, so the title,
        // tiles and filter all receive null.
        val statsTilesData = option.data?.data as? StatsTilesData
        setTitle(statsTilesData?.getTitle())
        setViewAll(statsTilesData?.getViewAll())
        val mStatsTilesAdapter = StatsTilesAdapter(context, statsTilesData?.getStatsTilesItem(), source, adapterPosition, option.cacheKey)
        recyclerView?.adapter = mStatsTilesAdapter
        mStatsTilesAdapter.setFilter(statsTilesData?.getTitle())
    }
}
