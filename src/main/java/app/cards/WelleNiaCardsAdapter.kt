package app.cards

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.wellenia.holders.CommonCardViewHolder
import app.wellenia.holders.CourseFeedbackViewHolder
import app.wellenia.holders.EmptyCardHolder
import app.wellenia.holders.EmptyResourceViewHolder
import app.wellenia.holders.EzCredCardViewHolder
import app.wellenia.holders.FixedCardViewHolder
import app.wellenia.holders.InfoCardViewHolder
import app.wellenia.holders.InfoCardViewHolder2
import app.wellenia.holders.ShareCardViewHolder
import app.wellenia.holders.ShareCardViewHolder2
import app.wellenia.holders.ShareCardViewHolder3
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.CardType
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel

/**
 * The home feed: one row per card, each built by the holder of its card type on that type's
 * layout. A card of a type the app does not know gets an empty row.
 */
class WelleNiaCardsAdapter(
    private val context: Context,
    private val callback: AdapterCallback,
    private val screenName: String?
) : RecyclerView.Adapter<BaseCardViewHolder>() {

    private val items = ArrayList<WelleNiaModel>()

    fun setItems(cards: List<WelleNiaModel>) {
        items.clear()
        items.addAll(cards)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        (CardType.of(items[position].type) ?: CardType.EMPTY).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        return when (CardType.entries[viewType]) {
            CardType.EMPTY -> EmptyCardHolder(inflate(R.layout.card_empty), viewType, context)
            CardType.FIXED -> FixedCardViewHolder(inflate(R.layout.card_fixed), viewType, context)
            CardType.INFO_1 -> InfoCardViewHolder(inflate(R.layout.card_info), viewType, context, items)
            CardType.INFO_2 -> InfoCardViewHolder2(inflate(R.layout.card_info_2), viewType, context, items)
            CardType.EMPTY_RESOURCE -> EmptyResourceViewHolder(inflate(R.layout.card_empty_resource), viewType, context)
            CardType.MY_DOWNLOAD_FIXED -> CommonCardViewHolder(inflate(R.layout.card_common), viewType, context)
            CardType.SHARE_NEW -> ShareCardViewHolder(inflate(R.layout.card_share), viewType, context, items)
            CardType.SHARE_PLAIN -> ShareCardViewHolder2(inflate(R.layout.card_share_2), viewType, context)
            CardType.SHARE -> ShareCardViewHolder3(inflate(R.layout.card_share_3), viewType, context, items)
            CardType.EZ_CREDIT -> EzCredCardViewHolder(inflate(R.layout.card_ez_cred), viewType, context, items)
            CardType.FEEDBACK_CONTENT_RATING -> CourseFeedbackViewHolder(inflate(R.layout.card_course_feedback), viewType, context, items) { position, _ ->
                notifyItemChanged(position)
            }
            CardType.WEBVIEW, CardType.WEBVIEW_V2 -> EmptyCardHolder(inflate(R.layout.card_empty), viewType, context)
        }
    }

    /** A web page card's page asked for a new height (in dp); it comes on the page's thread. */
    private fun updateWebViewHeight(position: Int, height: Int) {
        Handler(Looper.getMainLooper()).post {
            val model = items.getOrNull(position)?.data?.data as? WebViewModel ?: return@post
            model.height = height
            notifyItemChanged(position)
        }
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
        holder.sectionId = position
        holder.screenName = screenName
        holder.bind(items[position])
    }
}
