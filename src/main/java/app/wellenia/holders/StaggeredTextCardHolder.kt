package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.cards.StaggeredTextAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The staggered text card: its title over [StaggeredTextAdapter]'s text chips in two rows. */
class StaggeredTextCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? StaggeredTextModel
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        recyclerView?.adapter = StaggeredTextAdapter(context, data?.items, screenName, option.cacheKey, sectionId)
    }
}
