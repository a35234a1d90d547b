/*
 * Shows image cards in a RecyclerView and marks video cards with an overlay icon. Each view holder
 * looks up its two image views once and handles its own clicks. On a click it reads the card from
 * the shared cards list, sends an analytics event with the card's type and source URL, and then
 * opens the card's deeplink.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardImageResponse
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class ContentCarouselAdapter(
    val context: Context,
    val cards: ArrayList<CardImageResponse>?,
    val sectionId: Int,
    val sourceScreen: String?,
    val cardType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var source: String? = null

    /**
     * A single layout serves every item, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCardViewHolder {
        return ContentCardViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_content_carousel, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ContentCardViewHolder
        this.bindItem(itemHolder, position)
    }

    fun bindItem(holder: ContentCardViewHolder, position: Int) {
        val card: CardImageResponse? = cards?.get(position)
        // The overlay icon appears only when the type is exactly "VIDEO"; any other type, or a
        // null one, hides it.
        holder.icon.setVisibility(if (card?.type == "VIDEO") View.VISIBLE else View.GONE)
        // The thumbnail gets no placeholder drawable, because null is passed as the fallback.
        ViewUtils.loadIcon(holder.thumbnail, card?.src, null)
    }

    override fun getItemCount(): Int {
        val it = this.cards
        return if (it != null) it.size else 0
    }

    inner class ContentCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView
        val icon: ImageView

        init {
            this.thumbnail = itemView.findViewById<View>(R.id.iv_thumbnail) as ImageView
            this.icon = itemView.findViewById<View>(R.id.iv_icon) as ImageView
            itemView.setOnClickListener { onCardClick() }
        }

        fun onCardClick() {
            // NO_POSITION means the item is no longer tied to an adapter index, for example after
            // removal, so the click is ignored rather than indexing the list with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val properties = HashMap<String, Any>()
            cards?.get(this.getAdapterPosition())?.let { p ->
                p.type?.let {
                    properties["type"] = it
                }
            }
            cards?.get(this.getAdapterPosition())?.let { p ->
                p.src?.let {
                    properties["src"] = it
                }
            }
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                context,
                this.getAdapterPosition(),
                sectionId,
                "content_carousel_card",
                cards?.get(this.getAdapterPosition())?.cta,
                cards?.get(this.getLayoutPosition())?.deeplink,
                null,
                cards?.get(this.getAdapterPosition())?.title,
                sourceScreen,
                properties
            )
            cards?.get(this.getLayoutPosition())?.let { p ->
                p.deeplink?.let {
                    DeeplinkNavigator.navigate(context, it, null)
                }
            }
        }
    }
}
