/*
 * Binds an action grid card by putting a MajorCardAdapter, built from an ActionCarouselModel, into
 * the base holder's list. The init block adds 8dp spacing and a layout manager once, and each bind
 * replaces only the heading and the adapter.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.R
import app.cards.MajorCardAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import app.decoration.SpaceItemDecoration

class ActionGridViewHolder(itemView: View, position: Int, mContext: Context, val source: String?) : BaseCardViewHolder(itemView, position, mContext) {

    init {
        val decoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(decoration)
        recyclerView?.layoutManager = createLayoutManager(mContext)
    }

    override fun bind(option: WelleNiaModel) {
        // Data of another type throws ClassCastException, because the cast is not safe.
        val actionCarousel = option.data?.data as ActionCarouselModel?
        setHeading(actionCarousel?.getHeading(), actionCarousel?.getHeadingColor())
        // If the model is null, the adapter is null, and assigning it clears whatever the recycled
        // holder showed before.
        val mActionGridAdapter = actionCarousel?.let {
            MajorCardAdapter(context,
                    it,
                    source,
                    option.cacheKey,
                    adapterPosition)
        }
        recyclerView?.adapter = mActionGridAdapter
    }

}
