package app.wellenia.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.loadImage

/** One card of a "view all" card list: its image, heading and CTA; the image and the CTA open deeplinks. */
class CardViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindCard(card: CardResponseModel) {
        binding.tvHeading.text = card.heading
        binding.ivCard.loadImage(card.imageUrl)
        binding.ivCard.setOnClickListener { card.deeplink?.let { DeeplinkNavigator.openDeeplink(binding.root.context, it) } }
        binding.tvCta.visibility = if (card.cta?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvCta.text = card.cta?.text
        binding.tvCta.setOnClickListener { card.cta?.deeplink?.let { DeeplinkNavigator.openDeeplink(binding.root.context, it) } }
    }
}
