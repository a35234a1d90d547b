/*
 * Renders a featured carousel card. The constructor gives the card's recycler view a layout
 * manager and a spacing decoration once. Each bind then reads a CarouselFeaturedCardModel from the
 * item, fills the title and view-all, and installs a new TrendingCardAdapter over the model's
 * images.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.TrendingCardAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.decoration.SpaceItemDecoration
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

class FeaturedCarouselViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val screenType: String?,
    private val adapterCallback: AdapterCallback
) :
        BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        // This setup happens in init, not bind, because addItemDecoration adds another decoration
        // on every call, and rebinding a recycled holder would stack the spacing.
        getRecyclerView()?.layoutManager = createLayoutManager(mContext)
        val itemDecoration = SpaceItemDecoration(
            mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(), 0
        )
        getRecyclerView()?.addItemDecoration(itemDecoration)
    }


    override fun bind(option: WelleNiaModel) {
       // A null payload leaves model null, and every field below then receives null.
       val model: CarouselFeaturedCardModel?= option.data?.data?.run {
              this as CarouselFeaturedCardModel
       }


        setTitle(model?.title)
        setViewAll(model?.viewAll)
        // A new adapter is built on every bind. The holder's adapterPosition at bind time is
        // passed as sourceId.
        val adapter=
    TrendingCardAdapter(
            getCardContext(),model?.images,getCardViewType(),
    cacheKey = option.cacheKey,
    sourceScreen = screenType,
    adapterCallback=adapterCallback,
     sourceId = adapterPosition

            )
            getRecyclerView()?.adapter = adapter
        // The title becomes the callback key after the adapter is attached to the recycler view.
        adapter.setCallbackKey(model?.title)
    }
}
