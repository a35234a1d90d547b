package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.PaymentCardAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The payment carousel card: its title over a row of [PaymentCardAdapter]'s payment cards. */
class PaymentCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? ListingWithoutFilterModel
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        recyclerView?.adapter = PaymentCardAdapter(context, data?.items, option.cacheKey, sectionId).apply {
            updateLabel(data?.title)
        }
    }
}
