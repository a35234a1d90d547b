/*
 * Binds a course listing card by casting the payload to CourseListingCardModel, setting the card
 * title and attaching a new CourseListingAdapter built from its items. The layout manager is set
 * once in init, while the adapter is rebuilt on every bind.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.CourseListingAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

class CourseListingCardHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val sourceScreen: String?, private val callback: AdapterCallback
) : BaseCardViewHolder(itemView, viewType, mContext) {

    private var cardModel : CourseListingCardModel? = null

    init {
        getRecyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        // A null payload gives a null model, but a payload of any other type makes this cast
        // throw.
        cardModel = (option.data?.data as CourseListingCardModel?)
        setCardTitle(cardModel?.title)

        val courseListingAdapter = CourseListingAdapter(getContext(), cardModel?.items, option.cacheKey, sourceScreen, callback, adapterPosition)
        courseListingAdapter.courseListingCard = cardModel
        getRecyclerView()?.adapter = courseListingAdapter
        courseListingAdapter.sourceName = cardModel?.title
    }
}
