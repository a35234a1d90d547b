package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.CarouselAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselFeaturedNewModel

/** The new featured courses card: its title and a horizontal row of courses. */
class FeaturedNewCarouselViewHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        val model = option.data?.data as? CarouselFeaturedNewModel
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        val adapter = CarouselAdapter(context(), model?.cards, option.cacheKey.orEmpty(), screenName)
        adapter.sectionTitle = model?.title
        recyclerView()?.adapter = adapter
    }
}
