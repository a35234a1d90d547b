package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.StatsTilesAdapter2
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData

/** The v2 stats tiles card: its title over [StatsTilesAdapter2]'s tiles in the payload's layout version. */
class StatsTilesViewHolder3(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createGridLayoutManager(mContext, 2)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? StatsTilesData
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        recyclerView?.adapter = StatsTilesAdapter2(context, screenName, sectionId).apply {
            updateData(data?.statsTilesItem, data?.title, data?.layoutVersion ?: -1)
            setLabel(data?.title)
        }
    }
}
