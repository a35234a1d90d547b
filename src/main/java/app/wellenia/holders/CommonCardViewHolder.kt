/*
 * Renders a single tappable card from a DynamicCardCommonDataModel: the texts and their colors, an
 * image, a background and an optional trailing icon, each with a local fallback resource. A tap
 * records an analytics event and then opens the CTA deeplink, if the card has one.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import app.wellenia.base.BaseCardViewHolder
import androidx.core.content.ContextCompat as DrawableUtils
import extensions.isNotEmpty
import extensions.toVisibility
import java.util.HashMap

class CommonCardViewHolder(itemView: View, cardPosition: Int, mContext: Context) : BaseCardViewHolder(itemView, cardPosition, mContext) {
    override fun bindData(option: WelleNiaModel) {
        // The safe cast yields null for any other payload type, so every field below reads null.
        // The color, image and background helpers then fall back to their default resources.
        val dynamicCardCommonDataModel = option.data?.data as? DynamicCardCommonDataModel
        headingView()?.text = dynamicCardCommonDataModel?.title
        descriptionView()?.text = dynamicCardCommonDataModel?.description
        descriptionView()?.visibility = toVisibility(dynamicCardCommonDataModel?.description?.let { isNotEmpty(it) })
        headingView()?.let { ViewUtils.setTextColor(it, dynamicCardCommonDataModel?.color, ViewUtils.getColor(context(), R.color.colorPrimaryText)) }
        descriptionView()?.let { ViewUtils.setTextColor(it, dynamicCardCommonDataModel?.descriptionColor, ViewUtils.getColor(context(), R.color.colorSecondaryText)) }
        ViewUtils.loadImage(imageView(), dynamicCardCommonDataModel?.imageUrl, DrawableUtils.getDrawable(context(), R.drawable.ic_image))
        rootLayout()?.let { ViewUtils.setBackgroundColor(it, dynamicCardCommonDataModel?.bgColor, ViewUtils.getColor(context(), R.color.white)) }
        iconView()?.visibility = toVisibility(dynamicCardCommonDataModel?.cta?.icon?.let { isNotEmpty(it) })
        // The icon image is loaded only when the CTA carries an icon string, with the chevron
        // drawable as the fallback.
        dynamicCardCommonDataModel?.cta?.icon?.let { ViewUtils.loadImage(iconView(), it, DrawableUtils.getDrawable(context(), R.drawable.ic_chevron_right_black)) }
        // The listener is set on every bind, and setOnClickListener replaces the previous one, so
        // a recycled holder acts on the card it was bound to last.
        itemView.setOnClickListener {
            // Analytics failures are logged and swallowed so the navigation below still runs.
            try {
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(context(), -1, adapterPosition(), "my_download_fixed_card", dynamicCardCommonDataModel?.cta, dynamicCardCommonDataModel?.cta?.deeplink, null, dynamicCardCommonDataModel?.title, option.cacheKey, HashMap<String, Any>())
            } catch (e: Exception) {
                AppUtils.logError(e)
            }
            // Without a deeplink, a tap only records the event.
            dynamicCardCommonDataModel?.cta?.deeplink?.let { deeplinkModel -> DeeplinkNavigator.Analytics.navigate(context(), deeplinkModel, null) }

        }
    }
}
