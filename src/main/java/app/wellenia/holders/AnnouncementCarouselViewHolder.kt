package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.AnnouncementCarouselAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The announcement card: its title and "view all", and a pager of announcements with page dots. */
class AnnouncementCarouselViewHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        tabLayout()?.setupWithViewPager(viewPager(), true)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? CarouselCardsWithTextModel
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        setPageCount(model?.cards?.size ?: 0)
        viewPager()?.adapter = AnnouncementCarouselAdapter(context(), model?.cards, screenName, adapterPosition())
    }
}
