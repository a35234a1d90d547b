/*
 * Shows a card of stats tiles in a RecyclerView. The layout manager is set once in init. Each bind
 * sets the heading, colors the background and attaches a new StatsTilesAdapter3, whose
 * screenSource is the heading.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.valmera.app.utils.ViewUtils
import app.wellenia.base.BaseCardViewHolder
import app.cards.StatsTilesAdapter3

class StatsTilesViewHolder2(itemView: View, cardPosition: Int, mContext: Context) : BaseCardViewHolder(itemView, cardPosition, mContext) {
    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        // Any other payload type becomes null. The background then falls back to white and the
        // adapter receives a null list.
        val statsTilesData = option.data?.data as? StatsTilesData
        setHeading(statsTilesData?.heading, statsTilesData?.headingColor)
        rootLayout()?.let { ViewUtils.setBackgroundColor(it, statsTilesData?.bgColor, ViewUtils.getColor(context(), R.color.white)) }
        val statsTilesAdapter = StatsTilesAdapter3(context(), statsTilesData?.statsTilesItem, option.cacheKey, adapterPosition())
        statsTilesAdapter.screenSource = statsTilesData?.heading
        recyclerView()?.adapter = statsTilesAdapter
    }
}
