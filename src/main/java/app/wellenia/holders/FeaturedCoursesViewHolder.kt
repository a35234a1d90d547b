package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.FeaturedCoursesAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The featured courses card (image, description and tag): its title and a row of courses. */
class FeaturedCoursesViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val adapterCallback: AdapterCallback
) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? CarouselFeaturedCardModel
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        val adapter = FeaturedCoursesAdapter(
            context(), model?.images, cardType(), screenName, option.cacheKey, adapterCallback, adapterPosition()
        )
        adapter.setSourceTitle(model?.title)
        recyclerView()?.adapter = adapter
    }
}
