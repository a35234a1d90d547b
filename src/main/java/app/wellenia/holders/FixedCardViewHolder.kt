/*
 * Binds a fixed promotional card: heading, emblem text and color, background color and image.
 * Tapping the emblem first sends a "fixed_card" analytics event with the heading and sub-heading,
 * then opens the emblem's deeplink. The analytics step and the navigation step are separate, so a
 * failure while logging still lets navigation run.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.HashMap

class FixedCardViewHolder(itemView: View, position: Int, mContext: Context) : BaseCardViewHolder(itemView, position, mContext) {

    companion object {
        fun onFixedCardClick(fixedModel: FixedModel?, holder: FixedCardViewHolder, option: WelleNiaModel, view: View?) {
            try {
                // Keys are added only for non-null values, so a model without a sub-heading sends
                // a map without "sub_heading".
                val weCustomHashMap = HashMap<String, Any>()
                fixedModel?.heading?.let {
                    weCustomHashMap["heading"] = it
                }
                fixedModel?.subHeading?.let {
                    weCustomHashMap["sub_heading"] = it
                }
                val deeplink = fixedModel?.emblem?.deeplink

                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        holder.context, -1, holder.adapterPosition,
                        "fixed_card", null, deeplink,
                        null, fixedModel?.title, option.cacheKey, weCustomHashMap)
            } catch (e: Exception) {
                // Exceptions are logged and swallowed here, so the deeplink call below still runs.
                AppUtils.logError(e)
            }
            fixedModel?.emblem?.deeplink?.let { DeeplinkNavigator.openDeeplink(holder.context, it, null) }
        }
    }

    override fun bind(option: WelleNiaModel) {
        val fixedModel = option.data?.data as FixedModel?
        titleView?.text = fixedModel?.heading
        emblemView?.text = fixedModel?.emblem?.text
        // The non-null assertions throw if the layout has no emblem or background view. Each call
        // passes a hex string to use when the model has no color.
        ViewUtils.setTextColorOrDefault(emblemView!!, fixedModel?.emblem?.color, "#009AE0")
        ViewUtils.setBackgroundColorOrDefault(backgroundView!!, fixedModel?.bgColor, "#FFF8EC")
        ViewUtils.loadImageInto(imageView, fixedModel?.imageUrl, null)
        // The listener is replaced on every bind, so it always captures the model and option of
        // the current bind.
        emblemView?.setOnClickListener { view -> onFixedCardClick(fixedModel, this, option, view) }
    }

}
