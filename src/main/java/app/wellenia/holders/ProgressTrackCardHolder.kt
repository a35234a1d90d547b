package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.ProgressTrackAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel

/** The onboarding card: its title over the list of [ProgressTrackAdapter]'s steps. */
class ProgressTrackCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = getVerticalLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? OnboardingModel
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        recyclerView?.adapter = ProgressTrackAdapter(context, data?.tracks)
    }
}
