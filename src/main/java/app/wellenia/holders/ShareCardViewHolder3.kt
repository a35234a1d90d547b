/*
 * Binds a ShareCardModel to a card with a heading, a sub-heading, a background image and two
 * emblems, each with its own text, icon and deeplink. Tapping either emblem container calls a
 * companion handler. The handler reads the model again from optionsList at the current
 * cardPosition() and adds the heading, sub-heading and image URL to the extras it was given. It
 * then sends a share_card analytics event labelled with that emblem's text and opens that emblem's
 * deeplink. The two handlers differ only in which emblem they use.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

import app.wellenia.base.BaseCardViewHolder

class ShareCardViewHolder3(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    /**
     * One map per holder is kept empty; each click hands its handler a fresh copy, so the handlers
     * start from an empty map every time.
     */
    init {
        val extras = HashMap<String, Any>()

        itemView.findViewById<View>(R.id.ll_emblemOne).setOnClickListener {
            onEmblemOneClicked(optionsList, this, mContext, HashMap(extras), it)
        }

        itemView.findViewById<View>(R.id.ll_emblemTwo).setOnClickListener {
            onEmblemTwoClicked(optionsList, this, mContext, HashMap(extras), it)
        }
    }

    /**
     * A null payload passes null to every text setter and to both emblem icon loads, while the
     * main image is loaded only when bgImageUrl is present.
     */
    override fun bind(option: WelleNiaModel) {
        val data = (option.data?.data as ShareCardModel?)
        setCardTitle(data?.title)
        setViewAll(data?.viewAll)
        headingTextView()?.text = data?.heading
        subHeadingTextView()?.text = data?.subHeading
        emblemOneTextView()?.text = data?.emblem1?.text
        emblemTwoTextView()?.text = data?.emblem2?.text
        data?.bgImageUrl?.let { ViewUtils.loadImage(mainImageView(), it, null) }
        ViewUtils.loadImage(emblemOneIconView(), data?.emblem1?.icon, null)
        ViewUtils.loadImage(emblemTwoIconView(), data?.emblem2?.icon, null)
    }

    companion object {
        private fun onEmblemOneClicked(
            optionsList: ArrayList<WelleNiaModel>,
            holder: ShareCardViewHolder3,
            mContext: Context, extras: HashMap<String, Any>, view: View
        ) {
            // The model is looked up at tap time, so the event and the deeplink follow whichever
            // item the holder shows at that moment.
            val data = (optionsList[holder.cardPosition()].data?.data as ShareCardModel?)
            data?.heading?.let { extras["heading"] = it }
            data?.subHeading?.let { extras["sub_heading"] = it }
            data?.imageUrl?.let { extras["image_url"] = it }
            // The event is sent before any navigation and even when data is null. The emblem's
            // text fills the argument slot where the other card holders pass the card title.
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                mContext,
                -1,
                holder.cardPosition(),
                "share_card",
                null,
                data?.emblem1?.deeplink,
                null,
                data?.emblem1?.text,
                optionsList[holder.cardPosition()].cacheKey,
                extras
            )
            // Navigation needs both emblem1 and its deeplink. Without them, the tap only records
            // the event.
            if (data?.emblem1 != null && data?.emblem1?.deeplink != null) {
                DeeplinkNavigator.openDeeplink(
                    mContext,
                    data?.emblem1?.deeplink!!
                )
            }
        }

        private fun onEmblemTwoClicked(
            optionsList: ArrayList<WelleNiaModel>,
            holder: ShareCardViewHolder3,
            mContext: Context, extras: HashMap<String, Any>, view: View
        ) {
            // This handler follows the same steps as onEmblemOneClicked but reads emblem2 for the
            // deeplink and the event label.
            val data = optionsList[holder.cardPosition()].data?.data as ShareCardModel?
            data?.heading?.let { extras["heading"] = it }
            data?.subHeading?.let { extras["sub_heading"] = it }
            data?.imageUrl?.let { extras["image_url"] = it }
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                mContext,
                -1,
                holder.cardPosition(),
                "share_card",
                null,
                data?.emblem2?.deeplink,
                null,
                data?.emblem2?.text,
                optionsList[holder.cardPosition()].cacheKey,
                extras
            )
            // Without an emblem2 deeplink, the tap records the event and stops.
            if (data?.emblem2 != null && data?.emblem2?.deeplink != null) {
                DeeplinkNavigator.openDeeplink(
                    mContext,
                    data?.emblem2?.deeplink!!
                )
            }
        }
    }
}
