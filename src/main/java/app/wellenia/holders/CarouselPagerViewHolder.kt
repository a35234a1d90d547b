/*
 * Shows a card whose items page horizontally with a tab indicator. The init block links the tabs
 * to the pager once. Each bindData call fills the card's text fields, sets the page count and
 * replaces the pager adapter with a new CarouselWithTextAdapter.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import app.wellenia.base.BaseCardViewHolder
import app.cards.CarouselWithTextAdapter

class CarouselPagerViewHolder(itemView: View, cardPosition: Int, mContext: Context) : BaseCardViewHolder(itemView, cardPosition, mContext) {
    init {
        tabLayout()?.setupWithViewPager(viewPager(), true)
    }

    override fun bindData(option: WelleNiaModel) {
        // The payload must be a CarouselCardsWithTextModel or null, because any other type throws
        // ClassCastException here.
        val carouselCardsModel = option.data?.data as CarouselCardsWithTextModel?
        setTitle(carouselCardsModel?.title)
        setViewAll(carouselCardsModel?.viewAll)
        headingView()?.text = carouselCardsModel?.heading
        descriptionView()?.text = carouselCardsModel?.description

        val adapter = CarouselWithTextAdapter(context(),carouselCardsModel?.cards,  option.cacheKey, adapterPosition())
        adapter.screenName = carouselCardsModel?.title
        // A null card list counts as 0 pages.
        setPageCount(carouselCardsModel?.cards?.size ?: 0)
        viewPager()?.adapter  = adapter
    }
}
