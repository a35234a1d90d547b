package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.UpcomingLiveCardsAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.liveClasses.UpcomingLiveCardsModel

/** The live class pager card (cards with text 4): a page of [UpcomingLiveCardsAdapter] per class. */
class UpcomingLiveCardsHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        tabLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? UpcomingLiveCardsModel
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        viewPager?.adapter = UpcomingLiveCardsAdapter(
            context, data?.items, data?.showFacultyName == true, data?.isTrial == true, option.cacheKey, sectionId
        )
        setPageCount(data?.items?.size ?: 0)
    }
}
