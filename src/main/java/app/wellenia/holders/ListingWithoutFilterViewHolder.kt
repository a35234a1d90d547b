package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.ListingWithoutFilterAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The listing card without filters (enquiries): its title, "view all" and its rows. */
class ListingWithoutFilterViewHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView()?.layoutManager = getVerticalLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? ListingWithoutFilterModel
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        recyclerView()?.adapter = ListingWithoutFilterAdapter(context(), model?.items, adapterPosition())
    }
}
