/*
 * Shows a paged card built on a CarouselCardsPagerAdapter, and hides the heading and description
 * when they have no text. The tabs are linked to the pager once in init. Each bind sets the text,
 * visibility and page count, then attaches a new adapter and gives it the card title as its label.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import app.wellenia.base.BaseCardViewHolder
import app.cards.CarouselCardsPagerAdapter

class CarouselTabsViewHolder(itemView: View, cardPosition: Int, mContext: Context) : BaseCardViewHolder(itemView, cardPosition, mContext) {
    init {
        tabLayout()?.setupWithViewPager(viewPager(), true)
    }

    override fun bindData(option: WelleNiaModel) {
        val carouselCardsModel = option.data?.data as CarouselCardsWithTextModel?
        setTitle(carouselCardsModel?.title)
        setViewAll(carouselCardsModel?.viewAll)
        // Both branches set visibility because a recycled holder may still be GONE from an earlier
        // card. Null text and empty text both hide the view.
        if (carouselCardsModel?.heading.isNullOrEmpty()) {
            headingView()?.setVisibility(View.GONE)
        } else {
            headingView()?.setVisibility(View.VISIBLE)
            headingView()?.text = carouselCardsModel?.heading
        }
        if (carouselCardsModel?.description.isNullOrEmpty()) {
            descriptionView()?.setVisibility(View.GONE)
        } else {
            descriptionView()?.setVisibility(View.VISIBLE)
            descriptionView()?.text = carouselCardsModel?.description
        }

        val adapter = CarouselCardsPagerAdapter(context(), carouselCardsModel?.cards, option.cacheKey, adapterPosition())
        // Null cards give 0 pages, which matches the empty adapter.
        setPageCount(carouselCardsModel?.cards?.size ?: 0)
        viewPager()?.adapter  = adapter
        adapter.setLabel(carouselCardsModel?.title)
    }
}
