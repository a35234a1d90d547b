package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.TextListAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The text list card: its title over [TextListAdapter]'s rows. */
class TextListCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = getVerticalLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? CourseListingCardModel
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        recyclerView?.adapter = TextListAdapter(context, data?.items, option.cacheKey, sectionId).also {
            it.screenName = screenName
        }
    }
}
