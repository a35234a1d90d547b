/*
 * Shows a card's inline videos in a nested RecyclerView that snaps one page at a time. Every bind
 * builds a new VideoPlayerAdapter and chooses a vertical or horizontal layout from the payload.
 * Player control goes through the application's actionEventBus. A pause is posted when the nested
 * list leaves the window. A play action is posted with the first fully visible position when
 * scrolling stops. Both listeners are registered only on a holder's first bind.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import co.valmera.app.ValmeraApplication
import app.cards.VideoPlayerAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel
import co.valmera.app.utils.AppConstants
import events.PlayerActionEvent
import extensions.orFalse

class InlineVideoViewHolder(itemView: View, viewType: Int, mContext: Context) : BaseCardViewHolder(itemView, viewType, mContext) {

    /**
     * This flag stops rebinding from stacking duplicate listeners. The listeners read the list's
     * layout manager at event time, so they follow layouts set by later binds.
     */
    private var listenersAdded = false

    init {
        // Sets the layout before any bind. bind then replaces it with the layout that matches the
        // payload.
        recyclerView?.layoutManager = getHorizontalLayoutManager(mContext)
        // This runs once per holder in init because PagerSnapHelper.attachToRecyclerView throws
        // IllegalStateException if a different fling listener is already set.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    override fun bind(option: WelleNiaModel) {
        val inlineData = option?.data?.data as InlineVideoModel?
        setTitle(inlineData?.title)
        setViewAll(inlineData?.viewAll)

        // orFalse turns missing autoPlay and isVertical flags into false, so the default is no
        // autoplay and a horizontal layout.
        val videoAdapter = VideoPlayerAdapter(context, inlineData?.contents, inlineData?.autoPlay.orFalse(), inlineData?.isVertical.orFalse())
        recyclerView?.layoutManager = if (inlineData?.isVertical.orFalse()) getVerticalLayoutManager(context) else getHorizontalLayoutManager(context)
        recyclerView?.adapter = videoAdapter
        // Pause inline playback once the list leaves the window
        if (!listenersAdded) {
        recyclerView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Nothing to implement
            }
            // Requires applicationContext to be a ValmeraApplication, or the cast throws
            // ClassCastException.
            override fun onViewDetachedFromWindow(v: View) {
                (context.applicationContext as ValmeraApplication).actionEventBus.post(PlayerActionEvent(AppConstants.PlayerActionType.PLAYER_ACTION_PAUSE))
            }
        })

        // Once scrolling stops, tell the player which position the list rests on
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION, which
                // is -1, when no item is fully visible. That value is posted unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (context.applicationContext as ValmeraApplication).actionEventBus
                        .post(PlayerActionEvent(
                            AppConstants.PlayerActionType.PLAYER_ACTION,
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()))
                }
            }
        })
            listenersAdded = true
        }

        videoAdapter.setTag(inlineData?.title)
    }

}
