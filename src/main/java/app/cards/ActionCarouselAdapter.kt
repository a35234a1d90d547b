/*
 * Shows the cards of an action carousel as a list of item_major_card rows, each with a heading, a
 * text color and an image. Each row holder installs its click listener once, when it is created,
 * and looks up its card by bindingAdapterPosition at click time. A click first reports an
 * analytics event carrying the card's heading and image URL. It then opens the card's CTA deeplink
 * through DeeplinkNavigator. When the deeplink's screen matches UTIL_WEBVIEW, it also passes a
 * whatsapp check on the heading to handleWhatsAppFlag.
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
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import extensions.handleWhatsAppFlag
import strings.containsSubstring
import strings.containsText

class ActionCarouselAdapter(
    mContext: Context, val carouselModel: ActionCarouselModel, private val sourceName: String?, private val screenName: String?,  private val sectionId: Int,
) : RecyclerView.Adapter<ActionCarouselAdapter.ActionCardViewHolder>() {

    private val context = mContext
    private val inflater = LayoutInflater.from(mContext)
    private val cards = carouselModel.cards

    override fun onBindViewHolder(holder: ActionCardViewHolder, position: Int) {
        bindCard(holder, position)
    }

    private fun bindCard(holder: ActionCardViewHolder, position: Int) {
        // If the list or the card at this position is null, nothing is written, so a recycled
        // holder keeps the values of the card it showed before.
        cards?.get(position)?.let { card ->
            holder.headingView.text = card.heading
            ViewUtils.applyTextColor(holder.headingView,card.color,"#000000")
            ViewUtils.loadImage(holder.iconView, card.image, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionCardViewHolder {
        val view = inflater.inflate(R.layout.item_major_card, parent, false)
        return ActionCardViewHolder(view)
    }

    /**
     * A null card list yields zero rows, so bindCard and the click handler are never asked to
     * index into it.
     */
    override fun getItemCount(): Int = cards?.size ?: 0

    inner class ActionCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Registered once per holder; the card is resolved from bindingAdapterPosition when
            // clicked, so the row's current position is used rather than the one it had at
            // creation.
            itemView.setOnClickListener {
                onCardClick(holder = this)
            }
        }

        val headingView: TextView = itemView.findViewById(R.id.heading)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        private fun onCardClick(holder: ActionCardViewHolder) {
            // Analytics runs inside try, so any failure is only logged and the navigation below
            // still happens.
            try {
                val attributes = HashMap<String, Any>()

                cards?.get(holder.bindingAdapterPosition)?.heading?.let {
                    attributes["heading"] = it
                }
                cards?.get(holder.bindingAdapterPosition)?.image?.let {
                    attributes["image_url"] = it
                }
                // The event's title argument is the card's title, not its heading; the heading
                // travels only in the attributes map.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(context,holder.bindingAdapterPosition,sectionId,"action_carousel_card",null,cards?.get(holder.bindingAdapterPosition)?.cta?.deeplink,sourceName,cards?.get(holder.bindingAdapterPosition)?.title,screenName,attributes)
            }catch (e:Exception){
                AppUtils.logError(e)
            }

            val deeplinkModel = cards?.get(holder.bindingAdapterPosition)?.cta?.deeplink
            deeplinkModel?.let { deeplink ->
                DeeplinkNavigator.navigate(context, deeplinkModel, null)
                if (deeplinkModel.screen.containsText("UTIL_WEBVIEW")) {
                    val title = cards?.get(holder.bindingAdapterPosition)?.heading
                    handleWhatsAppFlag(title?.containsSubstring("whatsapp"))
                }
            }
        }
    }
}
