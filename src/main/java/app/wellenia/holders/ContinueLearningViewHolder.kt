package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.ContinueLearningAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.continueLearning.ContinueLearningModel

/** The continue-learning card: a pager of the contents the user started, with their progress. */
class ContinueLearningViewHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        tabLayout()?.setupWithViewPager(viewPager(), true)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? ContinueLearningModel
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        setPageCount(model?.items?.size ?: 0)
        val adapter = ContinueLearningAdapter(context(), model?.items, option.cacheKey, adapterPosition())
        adapter.setTag(model?.title)
        viewPager()?.adapter = adapter
    }
}
