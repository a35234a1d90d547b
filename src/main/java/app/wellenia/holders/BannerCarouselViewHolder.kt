package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.BannerCarouselAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/** The banner card: its title and a horizontal row of banners. */
class BannerCarouselViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val adapterCallback: AdapterCallback
) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? ContentCarouselModel
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        recyclerView()?.adapter = BannerCarouselAdapter(
            context(), model?.images, model?.title, screenName, option.cacheKey, adapterCallback, adapterPosition()
        )
    }
}
