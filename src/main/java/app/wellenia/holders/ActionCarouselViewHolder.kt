/*
 * Binds an action carousel card whose list scrolls sideways by 200 pixels when its left or right
 * arrow is tapped. The constructor adds spacing and a layout manager once per holder, and bind
 * builds a new ActionCarouselAdapter for each model. If the model has an image URL, the list gets
 * side padding and both arrows are hidden. Otherwise a ScrollStateListener toggles the arrows as
 * the list reaches either end. Each bind removes the previous listener before adding a new one, so
 * a recycled holder keeps at most one.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.ActionCarouselAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.ViewUtils
import app.decoration.SpaceItemDecoration

class ActionCarouselViewHolder : BaseCardViewHolder {

    private var actionsCard: CardView = itemView.findViewById(R.id.cv_actions)

    private val source: String?

    private val noPosition = -1
    private var layoutManager: LinearLayoutManager
    private var scrollStateListener: ScrollStateListener? = null

    constructor(itemView: View, position: Int, mContext: Context, source: String?) : super(itemView, position, mContext) {
        this.source = source

        val decoration = SpaceItemDecoration(
                mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),
                0)
        // The decoration is added here, not in bind, because each addItemDecoration call stacks
        // another spacing decoration and rebinding would widen the gaps.
        recyclerView?.addItemDecoration(decoration)
        layoutManager = createLayoutManager(mContext)
        recyclerView?.layoutManager = createLayoutManager(mContext)


        leftArrow?.setOnClickListener { view -> scrollLeft(this, view) }


        rightArrow?.setOnClickListener { view -> scrollRight(this, view) }
    }

    override fun bind(option: WelleNiaModel) {

        // The cast is nullable but not safe, so data of another type throws ClassCastException
        // here.
        val actionCarousel = option.data?.data as ActionCarouselModel?

        if(actionCarousel == null) {
            // Returning early leaves the title, adapter and arrows from the previous bind in place
            // on a recycled holder.
            return
        }

        setTitle(actionCarousel.getTitle())
        setViewAll(actionCarousel.getViewAll())

        // This cast is not nullable, so it throws if recyclerView is null or its manager is not a
        // LinearLayoutManager.
        val mLinearlayoutManager = recyclerView?.layoutManager as LinearLayoutManager


        val actionCarouselAdapter = ActionCarouselAdapter(context, actionCarousel, source, option.cacheKey, adapterPosition)
        recyclerView?.adapter = actionCarouselAdapter

        if (actionCarousel.getImageUrl()?.isNotEmpty() == true) {
            // 16dp is converted to pixels and applied to both the left and right sides.
            val padding = ViewUtils.dpToPx(16.0f)
            ViewUtils.loadImage(activity, actionCarousel.getImageUrl())
            recyclerView?.setPadding(padding, 0, padding, 0)
            rightArrow?.visibility = View.GONE
            leftArrow?.visibility = View.GONE
        } else {
            recyclerView?.setPadding(0, 0, 0, 0)

            // The starting arrow state is set only when findFirstCompletelyVisibleItemPosition() and findLastCompletelyVisibleItemPosition() both return -1. Otherwise
            // the arrows keep their current visibility until the listener runs.
            if (mLinearlayoutManager.findFirstCompletelyVisibleItemPosition() == noPosition &&
                    mLinearlayoutManager.findLastCompletelyVisibleItemPosition() == noPosition) {
                rightArrow?.visibility = View.VISIBLE
                leftArrow?.visibility = View.INVISIBLE
            }

            // The old listener is removed first, because it holds the previous adapter and would
            // keep comparing against that adapter's item count.
            scrollStateListener?.let { recyclerView?.removeOnScrollListener(it) }
            scrollStateListener = ScrollStateListener(mLinearlayoutManager, this, actionCarouselAdapter)
            scrollStateListener?.let { recyclerView?.addOnScrollListener(it) }
        }

    }

    // Shows the arrow that points away from the end of the list that is reached.
    private class ScrollStateListener internal constructor(private val layoutManager: LinearLayoutManager, private val holder: ActionCarouselViewHolder, private val adapter: ActionCarouselAdapter) : RecyclerView.OnScrollListener() {

        /**
         * Compares newState with the RecyclerView constants 0 (SCROLL_STATE_IDLE) and 2
         * (SCROLL_STATE_SETTLING).
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == 2) {

                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    holder.rightArrow?.visibility = View.VISIBLE
                    holder.leftArrow?.visibility = View.INVISIBLE
                }

                // With an empty adapter, itemCount - 1 is -1, which equals the manager's
                // no-position result, so this check passes.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                    holder.leftArrow?.visibility = View.VISIBLE
                    holder.rightArrow?.visibility = View.INVISIBLE
                }
            }

            // Only the idle state can leave an arrow showing, because any other state reaches the
            // else branch and hides both.
            if (newState == 0) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    holder.rightArrow?.visibility = View.VISIBLE
                    holder.leftArrow?.visibility = View.INVISIBLE
                } else if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                    holder.leftArrow?.visibility = View.VISIBLE
                    holder.rightArrow?.visibility = View.INVISIBLE
                }
            } else {
                holder.rightArrow?.visibility = View.INVISIBLE
                holder.leftArrow?.visibility = View.INVISIBLE
            }
        }
    }

    companion object {

        fun scrollLeft(holder: ActionCarouselViewHolder, view: View?) {
            // A negative dx scrolls toward the start of the list.
            holder.recyclerView?.smoothScrollBy(-200, 0)
        }

        fun scrollRight(holder: ActionCarouselViewHolder, view: View?) {
            holder.recyclerView?.smoothScrollBy(200, 0)
        }
    }

}
