/*
 * Binds a horizontal carousel of content images into a feed card. Spacing and the layout manager
 * are installed once in the constructor. Each bind reads the payload, sets the title and view-all
 * control, and attaches a new adapter built with the card type, cache key and source screen.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.ContentCarouselAdapter
import app.decoration.SpaceItemDecoration
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

class ContentCarouselCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        val spaceItemDecoration = SpaceItemDecoration(
            mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),
            0
        )
        recyclerView()?.addItemDecoration(spaceItemDecoration)
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        // With the nullable cast, a null payload gives null, and every field read below falls back
        // through safe calls.
        val contentCarouselModel: ContentCarouselModel? = option.data?.data as ContentCarouselModel?
        setTitle(contentCarouselModel?.title)
        setViewAll(contentCarouselModel?.viewAll)

        val contentCarouselAdapter = ContentCarouselAdapter(context(), contentCarouselModel?.images, cardType(),option.cacheKey,sourceScreen())
        contentCarouselAdapter.source = contentCarouselModel?.title
        recyclerView()?.adapter = contentCarouselAdapter
        contentCarouselAdapter.source = contentCarouselModel?.title
    }
}
