/*
 * Binds InfoTwoModel payloads. It shows or hides the foreground image, background image and emblem
 * icon depending on whether each has a URL, and fills in the texts and emblem colour. The emblem
 * click listener is set once in init. At click time it finds the model in the shared optionsList
 * by the holder's current adapter position, so optionsList must hold the adapter's items in the
 * same order. The click sends an analytics event built from whichever of five fields are present,
 * then opens the emblem deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import co.valmera.app.R
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class InfoCardViewHolder2(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    /**
     * The listener is attached once per holder, so at click time it reads the model from
     * optionsList at holder.adapterPosition instead of capturing one from bind.
     */
    init {
        // emblemView is assigned here so the listener below has a view to attach to before the
        // first bind.
        emblemView = itemView.findViewById<AppCompatTextView>(R.id.tv_emblem)
        emblemView?.setOnClickListener { trackInfoCardClick(optionsList, this, mContext) }
    }

    override fun bind(option: WelleNiaModel) {
        // When the payload is null, the let block is skipped and nothing is reset, so a recycled
        // holder keeps the previous card's texts, images and visibilities.
        val infoTwoModel = option?.data?.data as InfoTwoModel?

        infoTwoModel?.let {
                // Each image is set to GONE when its URL is null or empty, so a recycled holder
                // never shows the last card's image.
                if (!it.imageUrl.isNullOrEmpty()) {
                    imageView?.visibility = View.VISIBLE
                    ViewUtils.loadImage(imageView, infoTwoModel.imageUrl, null)
                } else {
                    imageView?.visibility = View.GONE
                }
                if (!it.bgImageUrl.isNullOrEmpty()) {
                    bgImageView?.visibility = View.VISIBLE
                    ViewUtils.loadImage(bgImageView, infoTwoModel.bgImageUrl, null)
                } else {
                    bgImageView?.visibility = View.GONE
                }

                if (!it.emblem?.icon.isNullOrEmpty()) {
                    ViewUtils.loadImage(iconView, it.emblem?.icon, null)
                    // Inside this let the lambda parameter is named, so it still refers to
                    // infoTwoModel. The icon is tinted with the emblem colour, or with the
                    // fallback string when the colour is absent.
                    iconView?.let { iconView -> ViewUtils.tintIcon(iconView, it.emblem?.color, "#009AE0") }
                    iconView?.visibility = View.VISIBLE
                } else {
                    iconView?.visibility = View.GONE
                }

                setTitle(it.title)
                setViewAll(it.viewAll)
                headingView?.text = it.heading
                subHeadingView?.text = it.subHeading
                emblemView?.text = it.emblem?.text
                emblemView?.let { emblemView ->
                    ViewUtils.setColor(
                        emblemView,
                        it.emblem?.color,
                        "#009AE0",
                    )
                }
            }
        }


    companion object {

        private fun trackInfoCardClick(optionsList: ArrayList<WelleNiaModel>, holder: InfoCardViewHolder2, context: Context) {
            // This requires a valid adapter position inside optionsList at click time. This lookup
            // runs before the try, so an invalid index is not caught by it.
            val infoTwoModel = optionsList.get(holder.adapterPosition).data?.data as InfoTwoModel?

            try {
                val customDataEventMapLocal = HashMap<String, Any>()
                // Each key is added only when its value is non-null, so the event map holds
                // between zero and five entries.
                infoTwoModel?.heading?.let { customDataEventMapLocal.put("heading", it) }
                infoTwoModel?.subHeading?.let { customDataEventMapLocal.put("sub_heading", it) }
                infoTwoModel?.subHeadingIcon?.let { customDataEventMapLocal.put("sub_heading_ICON", it) }
                infoTwoModel?.imageUrl?.let { customDataEventMapLocal.put("image_url", it) }
                infoTwoModel?.emblem?.text?.let { customDataEventMapLocal.put("text", it) }
                // The CTA argument is null here, unlike the empty-resource card. The emblem
                // deeplink is sent in its place.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    context, -1, holder.adapterPosition, "info_2_card", null,
                    infoTwoModel?.emblem?.deeplink, null,
                    infoTwoModel?.title, optionsList.get(holder.adapterPosition).cacheKey, customDataEventMapLocal
                )
            } catch (e: Exception) {
                AppUtils.logError(e)
            }

            // Navigation runs after the analytics attempt whether or not that attempt threw.
            infoTwoModel?.emblem?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(context, deeplink, null)
            }

        }
    }
}
