/*
 * Shows a card whose items scroll in a RecyclerView backed by an AcceptRejectCardAdapter. The init
 * block sets the layout manager and spacing once. Each bind builds a new adapter seeded with
 * selectedPosition, and the adapter reports the user's pick back through updateUserResponse so the
 * next bind starts from it.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import app.wellenia.base.BaseCardViewHolder
import app.cards.AcceptRejectCardAdapter
import app.decoration.SpaceItemDecoration

class CarouselRecyclerViewHolder(itemView: View, cardPosition: Int, mContext: Context) : BaseCardViewHolder(itemView, cardPosition, mContext) {

    /**
     * The last index reported by the adapter. It is handed to each new adapter, so a rebind of the
     * same card keeps the selection.
     */
    private var selectedPosition: Int = 0
    /**
     * Holds the cacheKey of the card last bound here, so the stored selection is reused only for
     * the same card. Example: bound with key A and selection 2, a rebind with A starts the adapter
     * at 2, while a bind with B resets it to 0.
     */
    private var boundCacheKey: Any? = null
    init {
        recyclerView()?.layoutManager = createLayoutManager(mContext)
        // The decoration is added in init only, because addItemDecoration appends another
        // decoration on every call and repeated binds would stack the spacing.
        val spaceItemDecoration = SpaceItemDecoration(
            mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0
        )
        recyclerView()?.addItemDecoration(spaceItemDecoration)
    }

    private fun updateUserResponse(position: Int) {
        setSelectedPosition(position)
    }

    override fun bindData(option: WelleNiaModel) {
        val carouselCardsModel = option.data?.data as CarouselCardsWithTextModel?
        setTitle(carouselCardsModel?.title)
        setViewAll(carouselCardsModel?.viewAll)
        headingView()?.text = carouselCardsModel?.heading
        descriptionView()?.text = carouselCardsModel?.description
        if (option.cacheKey != boundCacheKey) {
            boundCacheKey = option.cacheKey
            selectedPosition = 0
        }
        // The function reference lets the adapter write the chosen index back into
        // selectedPosition without holding this holder.
        val acceptRejectAdapter = AcceptRejectCardAdapter(context(), carouselCardsModel?.cards, ::updateUserResponse, selectedPosition, option.cacheKey, adapterPosition())
        recyclerView()?.adapter = acceptRejectAdapter
        acceptRejectAdapter.selectedId = carouselCardsModel?.title
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }
}
