/*
 * Shows a horizontal list of cards, each with a heading, subheading and image, plus either
 * accept/reject icons or an emblem that states the outcome. The single status passed to the
 * constructor decides, for every row alike, whether the icons or the emblem show when a row is
 * bound. Tapping accept or reject on a row swaps that row's icons for the emblem, writes the
 * choice into the card's deeplink as an "input" boolean, navigates to it and then reports 1 or 2
 * through updateUserResponse. Tapping the rest of the card logs an analytics event and then opens
 * the same deeplink.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import com.google.gson.JsonObject
import java.util.HashMap

/**
 * A null cards list gives an empty carousel through getItemCount; eventSource and sectionIndex are
 * only forwarded to the analytics call on item clicks.
 */
class AcceptRejectCardAdapter(
    private val mContext: Context,
    private val cards: ArrayList<CardResponseModel>?,
    val updateUserResponse: (Int) -> Unit,
    private var status:Int, // 0 = no action, 1 = accepted, 2 = rejected
    private val eventSource: String?,
    private val sectionIndex:Int,
) :
    RecyclerView.Adapter<AcceptRejectCardAdapter.AcceptRejectViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    var selectedId: String? = null

    override fun onBindViewHolder(holder: AcceptRejectViewHolder, position: Int) {
        val card = cards?.get(position)

        card?.let {
            holder.headingView.text = card.heading
            holder.subHeadingView.text = card.subHeading
            ViewUtils.loadImageWithDescription(holder.imageView, card.imageUrl, card.heading)

            // The same status is read for every position, so all rows show the same accepted,
            // rejected or pending state.
            if(status > 0) {
                if(status == 1) { // Accepted
                    holder.emblemView.visibility = View.VISIBLE
                    holder.emblemView.text = ValmeraApplication.context.getString(R.string.accepted)
                    holder.acceptRejectLayout.visibility = View.GONE
                } else if (status == 2){ // Rejected
                    holder.emblemView.visibility = View.VISIBLE
                    holder.emblemView.text = ValmeraApplication.context.getString(R.string.rejected)
                    holder.acceptRejectLayout.visibility = View.GONE
                }
            } else {
                holder.emblemView.visibility = View.GONE
                holder.acceptRejectLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcceptRejectViewHolder {
        val view = inflater.inflate(R.layout.item_carousel_with_text_three, parent, false)
        return AcceptRejectViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    inner class AcceptRejectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.heading)
        val subHeadingView: TextView = itemView.findViewById(R.id.subHeading)
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val acceptIcon: ImageView = itemView.findViewById(R.id.iv_accept)
        val rejectIcon: ImageView = itemView.findViewById(R.id.iv_reject)
        val acceptRejectLayout: LinearLayout = itemView.findViewById(R.id.ll_accept_reject)
        val emblemView: TextView = itemView.findViewById(R.id.tv_emblem)

        init {
            // Listeners are attached once per holder and read adapterPosition only when tapped, so
            // a recycled holder always acts on the card it currently shows.
            itemView.setOnClickListener(this::handleItemClick)
            acceptIcon.setOnClickListener(this::handleAccept)
            rejectIcon.setOnClickListener(this::handleReject)
        }

        private fun handleAccept(view: View) {
            // Only this row's views change here; no notify call is made, so the next bind of this
            // row is driven by status again.
            acceptRejectLayout.visibility = View.GONE
            emblemView.visibility = View.VISIBLE
            emblemView.text = ValmeraApplication.context.getString(R.string.accepted)

            // getOrNull returns null for an out-of-range or -1 position, so navigation is skipped
            // instead of throwing. The new JsonObject, e.g. {"input": true}, replaces the
            // deeplink's variables on the card object held in the list.
            cards?.getOrNull(adapterPosition)?.cta?.deeplink?.let {
                it.variables = JsonObject().apply {
                    addProperty("input", true)
                }
                it.let { DeeplinkNavigator.navigate(mContext, it, null) }
            }

            // Called after the navigation attempt, and called even when the card has no deeplink.
            updateUserResponse.invoke(1)
        }

        private fun handleReject(view: View) {

            acceptRejectLayout.visibility = View.GONE
            emblemView.visibility = View.VISIBLE
            emblemView.text = ValmeraApplication.context.getString(R.string.rejected)

            // Same as accept, but the deeplink gets {"input": false}.
            cards?.getOrNull(adapterPosition)?.cta?.deeplink?.let {
                it.variables = JsonObject().apply {
                    addProperty("input", false)
                }
                it.let { DeeplinkNavigator.navigate(mContext, it, null) }
            }

            // 2 is the rejected code.
            updateUserResponse.invoke(2)
        }

        private fun handleItemClick(view: View) {

            try{
                // Unlike getOrNull below, get throws for a -1 or stale position; the catch then
                // skips only the analytics event.
                val card = cards?.get(adapterPosition)
                val customEventParams = HashMap<String, Any>()

                // Only non-null fields become params, so a card without a subheading sends no
                // "sub_heading" key.
                card?.let { model ->
                    model.heading?.let {
                        customEventParams["heading"] = it
                    }
                }
                card?.let { model ->
                    model.subHeading?.let {
                        customEventParams["sub_heading"] = it
                    }
                }
                card?.let { model ->
                    model.imageUrl?.let {
                        customEventParams["image_url"] = it
                    }
                }

                // The card type name is fixed for this layout, and the source-screen argument is
                // null here.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    mContext,
                    adapterPosition,
                    sectionIndex,
                    "carousel_cards_with_text_3_card",
                    card?.cta,
                    card?.cta?.deeplink,
                    null,
                    card?.title,
                    eventSource,
                    customEventParams
                )
            }catch (ex:Exception){
                AppUtils.logException(ex)
            }
            // This runs outside the try, so a failed analytics call still opens the deeplink. If
            // accept or reject was tapped earlier, the same deeplink object still carries the
            // "input" variables set then.
            cards?.getOrNull(adapterPosition)?.cta?.deeplink?.let {
                it.let { DeeplinkNavigator.navigate(mContext, it, null) }
            }
        }
    }
}
