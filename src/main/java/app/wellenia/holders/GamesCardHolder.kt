/*
 * Binds a games card whose centred game drives a details panel. bind() wraps a GamesAdapter in an
 * InfiniteScrollAdapter and sets that one wrapper on both the card's recycler view and a
 * DiscreteScrollView picker. It then fills the panel's title, description and play button from the
 * item at the wrapper's real current position. A GamesScrollListener repeats that fill each time
 * the picker comes to rest. The view-all button opens the deeplink of the model at the holder's
 * current position in optionsList.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import app.cards.GamesAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.valmera.app.utils.DeeplinkNavigator
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import java.util.ArrayList

class GamesCardHolder(
    itemView: View, viewType: Int, mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {

    /**
     * Holds the listener from the latest bind so the next bind can remove it first. Without that,
     * old listeners would keep writing a previous model's game into the same views.
     */
    private var scrollListener: GamesScrollListener? = null

    init {
        // The listener is set once per holder. The model is looked up by adapterPosition at click
        // time, so it follows whatever row the holder is bound to then.
        getViewAllView()?.setOnClickListener {
            openViewAll(optionsList, this, mContext, it)
        }
    }

    override fun bind(option: WelleNiaModel) {
        // A non-null payload that is not a GamesModel makes this cast throw.
        val model = (option.data?.data as GamesModel?)
        setCardTitle(model?.title)
        setViewAllCta(model?.viewAll)

        // Null contents give an adapter over an empty list rather than no adapter.
        val adapter = GamesAdapter(getContext(), model?.contents ?: ArrayList())
        // The same wrapper goes to both the card's recycler view and the picker. Both selection
        // reads use its getRealCurrentPosition() index.
        val thisWrapper = InfiniteScrollAdapter.wrap(adapter)

        val picker = itemView.findViewById<DiscreteScrollView>(R.id.picker)
        val heading = itemView.findViewById<TextView>(R.id.tv_heading)
        val subHeading = itemView.findViewById<TextView>(R.id.sub_heading)
        val gameHeading = itemView.findViewById<TextView>(R.id.games_heading)
        val gameSubHeading = itemView.findViewById<TextView>(R.id.games_sub_heading)
        val playLayout = itemView.findViewById<FrameLayout>(R.id.ll_play)
        val playCtaText = itemView.findViewById<TextView>(R.id.tv_play)

        // Item transformer for the picker items
        picker.setItemTransformer(
            ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.75f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build()
        )
        scrollListener?.let { picker.removeOnScrollListener(it) }
        scrollListener =
            GamesScrollListener(
                model,
                thisWrapper,
                gameHeading,
                gameSubHeading,
                playCtaText,
                playLayout,
                this
            )
        scrollListener?.let { picker.addOnScrollListener(it) }
        getRecyclerView()?.adapter = thisWrapper
        picker.adapter = thisWrapper
        // The cache key is the model's title and is set after the wrapper is attached.
        adapter.setCacheKey(model?.title)

        heading.text = model?.heading
        subHeading.text = model?.subHeading

        // Selection at bind time. It is null when the model or its contents are null or empty.
        val selectedData = model?.contents?.takeIf { it.isNotEmpty() }
            ?.get(thisWrapper.getRealCurrentPosition())

        // TextUtils.isEmpty is true for null, so a missing item or field hides its view instead of
        // leaving old text shown.
        if (!TextUtils.isEmpty(selectedData?.title)) {
            gameHeading.text = selectedData?.title
            gameHeading.visibility = View.VISIBLE
        } else {
            gameHeading.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(selectedData?.description)) {
            gameSubHeading.text = selectedData?.description
            gameSubHeading.visibility = View.VISIBLE
        } else {
            gameSubHeading.visibility = View.GONE
        }

        val playText = selectedData?.cta?.text
        if (!TextUtils.isEmpty(playText)) {
            playCtaText.text = selectedData?.cta?.text
            playLayout.visibility = View.VISIBLE
        } else {
            playLayout.visibility = View.GONE
        }

        // This listener captures the item chosen at bind time; the scroll listener replaces it
        // with the item at rest after each scroll.
        playLayout.setOnClickListener {
            openGameCta(selectedData, this, it)
        }
    }

    companion object {
        fun openViewAll(
            optionsList: ArrayList<WelleNiaModel>,
            it: GamesCardHolder,
            context: Context,
            view: View
        ) {
            // Reads optionsList at the click-time position; if view-all or its deeplink is
            // missing, the click does nothing.
            val model =
                (optionsList[it.adapterPosition].data?.data as GamesModel?)
            model?.viewAll?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(context, deeplink)
            }
        }

        /**
         * Does nothing unless the game has a CTA with a deeplink; otherwise it opens that deeplink
         * with the holder's context and null as the third argument.
         */
        fun openGameCta(selectedData: GamesModel.GamesData?, it: GamesCardHolder, view: View) {
            selectedData?.cta?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(
                    it.getContext(),
                    deeplink,
                    null
                )
            }
        }
    }

    /**
     * Keeps the model, the wrapper and the panel views from one bind so it can refill them when
     * the picker stops.
     */
    class GamesScrollListener(
        private val model: GamesModel?,
        private val thisWrapper: InfiniteScrollAdapter<*>,
        private val gameHeading: TextView,
        private val gameSubHeading: TextView,
        private val tvPlayCta: TextView,
        private val llPlayCta: FrameLayout,
        private val gamesCardHolder: GamesCardHolder
    ): RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the idle state triggers a refill, so the panel changes once per settled scroll,
            // not while dragging or settling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // getRealCurrentPosition() maps the infinite wrapper's position back to an index
                // into contents. A null model or null contents gives null here, which hides all
                // three parts below.
                val selectedData = model?.contents?.get(thisWrapper.getRealCurrentPosition())

                if (!TextUtils.isEmpty(selectedData?.title)) {
                    gameHeading.text = selectedData?.title
                    gameHeading.visibility = View.VISIBLE
                } else {
                    gameHeading.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(selectedData?.description)) {
                    gameSubHeading.text = selectedData?.description
                    gameSubHeading.visibility = View.VISIBLE
                } else {
                    gameSubHeading.visibility = View.GONE
                }

                val playText = selectedData?.cta?.text
                if (!TextUtils.isEmpty(playText)) {
                    tvPlayCta.text = selectedData?.cta?.text
                    llPlayCta.visibility = View.VISIBLE
                } else {
                    llPlayCta.visibility = View.GONE
                }

                // Replaces the play listener so that a tap opens the game now centred.
                llPlayCta.setOnClickListener {
                    openGameCta(selectedData, gamesCardHolder, it)
                }
            }
        }

        companion object {
            fun openGameCta(
                selectedData: GamesModel.GamesData?,
                gamesCardHolder: GamesCardHolder,
                view: View
            ) {
                // Opens only a CTA that has a deeplink, using the holder's context, just as the
                // holder's own openGameCta does.
                selectedData?.cta?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.openDeeplink(
                        gamesCardHolder.getContext(),
                        deeplink,
                        null
                    )
                }
            }
        }
    }
}
