package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.FeedbackOptionsAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.feedbackOptions.FeedbackOptionsCardModel

/**
 * The feedback options card: its question and its options. A tapped option flips, and the options
 * are bound again, so that the others lock once the most that may be picked are picked.
 */
class FeedbackOptionsViewHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? FeedbackOptionsCardModel
        setTitle(model?.title)
        val options = model?.options
        recyclerView()?.adapter = FeedbackOptionsAdapter(
            context(), options, { _, _ -> bindData(option) }, options?.count { it.isSelected } ?: 0,
            model?.maxSelection ?: 0, model?.isDisabled ?: false, option.cacheKey, adapterPosition()
        )
    }
}
