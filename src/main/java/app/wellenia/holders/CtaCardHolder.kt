/*
 * Binds a single call-to-action card through a view binding: heading, optional CTA button, image,
 * text emblem and icon emblem. Each optional part is shown when its model field is present and
 * hidden otherwise. Taps on the button or the image go through DeeplinkNavigator, using helpers in
 * the companion object that take the holder or binding explicitly.
 */
package app.wellenia.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.wellenia.base.AdapterCallback
import app.ui.binding.CtaCardBinding
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.getColorOrDefault
import co.valmera.app.utils.loadImage
import co.valmera.app.utils.setBackgroundColorOrDefault
import co.valmera.app.utils.setTextColorOrDefault

class CtaCardHolder(
    val binding: CtaCardBinding,
    val adapterCallback: AdapterCallback
) : RecyclerView.ViewHolder(binding.root) {

    companion object{
        private fun openDeeplink(binding: CtaCardBinding, deeplink: DeeplinkModel, view: View) {
            val context = binding.root.context
            DeeplinkNavigator.navigate(context, deeplink)
        }

        private fun onCtaClick(ctaModel: CTAModel, holder: CtaCardHolder, view: View) {
            // A CTA without a deeplink leaves the tap with no effect.
            ctaModel.deeplink?.let {
                DeeplinkNavigator.navigate(holder.binding.root.context, it)
            }
        }
    }

    fun bindCard(card: CardResponseModel) {
        binding.apply {
            tvHeading.apply {
                text = card.heading
                setTextColorOrDefault(card.headingColor, "black")
            }

            // When cta is null, tvCta is hidden and its click listener is cleared.
            card.cta?.let { cta ->
                tvCta.apply {
                    // Visibility is set back to VISIBLE because a recycled holder may have hidden
                    // the button on an earlier bind.
                    visibility = View.VISIBLE
                    text = cta.text
                    setOnClickListener { onCtaClick(cta,this@CtaCardHolder, it) }
                    setTextColorOrDefault(cta.color, getColorOrDefault(binding.root.context, R.color.colorPrimary))
                    setBackgroundColorOrDefault(cta.bgColor,"white")
                }
            } ?: run {
                tvCta.setOnClickListener(null)
                tvCta.visibility = View.GONE
            }

            card.imageUrl?.let { url -> ivCard.loadImage(url) }

            // apply returns the view itself, so the elvis branch runs only when emblem2 is null.
            card.emblem2?.let { emblem ->
                tvEmblem.apply {
                    visibility = View.VISIBLE
                    text = emblem.text
                    setTextColorOrDefault(emblem.color, "white")
                }
            } ?: run {
                tvEmblem.visibility = View.GONE
            }

            // The inner let yields null when icon is missing, so the elvis branch hides the icon
            // view both when emblem1 is null and when it has no icon.
            card.emblem1?.let { emblem ->
                emblem.icon?.let { icon ->
                    ivEmblemIcon.apply {
                        visibility = View.VISIBLE
                        loadImage(icon)
                    }
                }
            } ?: run {
                ivEmblemIcon.visibility = View.GONE
            }

            // Taps on the image open the card-level deeplink; when that is null, no listener is
            // set here.
            card.deeplink?.let { deeplink ->
                ivCard.setOnClickListener { openDeeplink(binding, deeplink, it) }
            }
        }
    }
}
