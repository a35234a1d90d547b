/*
 * Binds a CardResponseModel payload to the base holder's views and sets up two click targets. bind
 * fills the title, view-all, heading, subheading, image, CTA text and emblem, then sets listeners
 * that capture that model. A CTA click only opens the CTA deeplink. An emblem click first sends an
 * analytics event and then opens the emblem deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class EmptyResourceViewHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: WelleNiaModel) {
        // The cast is to a nullable type, so a null payload makes every field below null or
        // skipped. A non-null payload of another type throws ClassCastException.
        val responseModel = option?.data?.data as CardResponseModel?

        setTitle(responseModel?.title)
        setViewAll(responseModel?.viewAll)
        headingView?.text = responseModel?.heading
        subHeadingView?.text = responseModel?.subHeading
        ViewUtils.loadImage(imageView, responseModel?.imageUrl, null)
        ctaView?.text = responseModel?.cta?.text
        emblemView?.text = responseModel?.emblem?.text
        // bind requires emblemView to be non-null, because the !! throws NullPointerException
        // here. The string literal is the colour used when the emblem has none.
        ViewUtils.setColor(emblemView!!, responseModel?.emblem?.color, "#009AE0")

        // Listeners are replaced on every bind, so a recycled holder always acts on the model it
        // was last bound to.
        ctaView?.setOnClickListener {
            openCtaDeeplink(responseModel, this)
        }

        emblemView?.setOnClickListener {
            trackEmptyCardClick(responseModel, this, option)
        }
    }

    companion object {
        private fun openCtaDeeplink(responseModel: CardResponseModel?, holder: EmptyResourceViewHolder) {
            responseModel?.cta?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(holder.context, deeplink, null)
            }
        }

        /**
         * Event building sits inside the try so that any exception is only logged. Navigation
         * after the try still runs in that case.
         */
        private fun trackEmptyCardClick(responseModel: CardResponseModel?, holder: EmptyResourceViewHolder, option: WelleNiaModel) {
            try {
                val customDataEventMapLocal = HashMap<String, Any>()
                responseModel?.heading?.let { customDataEventMapLocal["heading"] = it }
                responseModel?.subHeading?.let { customDataEventMapLocal["sub_heading"] = it }

                // The position comes from adapterPosition at click time, not at bind time.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    holder.context, -1, holder.adapterPosition, "empty_resource_card", responseModel?.cta,
                    responseModel?.emblem?.deeplink, null, responseModel?.title, option.cacheKey, customDataEventMapLocal
                )
            } catch (e: Exception) {
                AppUtils.logError(e)
            }

            // Nothing happens when the emblem or its deeplink is null.
            responseModel?.emblem?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(holder.context, deeplink, null)
            }
        }
    }
}
