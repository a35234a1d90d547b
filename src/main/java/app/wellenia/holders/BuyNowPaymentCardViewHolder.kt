package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.BuyNowPaymentCardAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel

/** The buy-now card: a pager of courses, each with its prices, coupon and buy button. */
class BuyNowPaymentCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val adapterCallback: AdapterCallback
) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        tabLayout()?.setupWithViewPager(viewPager(), true)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? DynamicCardCommonDataModel
        setTitle(model?.title)
        setPageCount(model?.cards?.size ?: 0)
        val adapter = BuyNowPaymentCardAdapter(context(), model?.cards, adapterCallback, screenName, cardType())
        adapter.setSourceName(model?.title)
        viewPager()?.adapter = adapter
    }
}
