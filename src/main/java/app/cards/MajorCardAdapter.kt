/*
 * Shows a horizontal list of cards taken from an ActionCarouselModel, each with a heading and an
 * icon. Binding sets the heading text and colour, with "#000000" as the fallback, and loads the
 * icon image. A tap sends a card analytics event and then navigates to the card's deeplink. For
 * "UTIL_WEBVIEW" deeplinks it also calls onWhatsappFlag with whether the heading contains
 * "whatsapp".
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import extensions.onWhatsappFlag

class MajorCardAdapter(
    private val mContext: Context,
    private val data: ActionCarouselModel,
    private val sourceScreen: String?,
    private val eventSource: String?,
    private val sectionIndex:Int,
) :
    RecyclerView.Adapter<MajorCardAdapter.MajorCardViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    /**
     * The list reference is read once here, so getItemCount and binding use the cards present at
     * construction.
     */
    private val cards: List<CardResponseModel>? = data.cards

    inner class MajorCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.heading)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        init {
            itemView.setOnClickListener(this::onViewClick)
        }

        // Handle item click: log the analytics event and open the card's deeplink
        private fun onViewClick(view: View) {

            try{
                val customEventParams = HashMap<String, Any>()

                // Each cards?.get call throws on a -1 or stale position, which the catch below
                // turns into a logged exception with no event sent.
                cards?.get(adapterPosition)?.let { model ->
                    model.heading?.let {
                        customEventParams["heading"] = it
                    }
                }
                cards?.get(adapterPosition)?.let { model ->
                    model.image?.let {
                        customEventParams["image_url"] = it
                    }
                }

                // The card type name is fixed, the CTA argument is null while its deeplink is
                // still passed, and sourceScreen is forwarded only here.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    mContext,
                    adapterPosition,
                    sectionIndex,
                    "exam_categories_card",
                    null,
                    cards?.get(adapterPosition)?.cta?.deeplink,
                    sourceScreen,
                    cards?.get(adapterPosition)?.title,
                    eventSource,
                    customEventParams
                )
            }catch (ex:Exception){
                AppUtils.logException(ex)
            }
            // This runs outside the try, so navigation still happens when the analytics call
            // fails; getOrNull skips it for invalid positions.
            cards?.getOrNull(adapterPosition)?.cta?.deeplink?.let {
                it.let { DeeplinkNavigator.navigate(mContext, it, null) }
                // This is a case-sensitive match, and it is checked after navigate has already
                // been called.
                if (it.screen.equals("UTIL_WEBVIEW")) {
                    // cards is known non-null here because getOrNull succeeded. contains is
                    // case-sensitive, so "WhatsApp" gives false, and a null heading passes null.
                    onWhatsappFlag(cards[adapterPosition].heading?.contains("whatsapp"))
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MajorCardViewHolder, position: Int) {
        val card = cards?.get(position)
        card?.let {
            holder.headingView.text = card.heading
            // card.color is handed to the helper with "#000000" as the default.
            ViewUtils.setTextColorOrDefault(holder.headingView, card.color, "#000000")
            ViewUtils.loadImage(holder.iconView, card.image, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MajorCardViewHolder {
        val view = inflater.inflate(R.layout.item_major_card_v2, parent, false)
        return MajorCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }
}
