/*
 * Binds a ShareCardModel payload. It fills the heading, hides the subheading when it is empty, and
 * loads the background only when a URL is given. It then shows a share emblem text view with
 * colour and text from emblem1, and a click on it opens emblem1's deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import co.valmera.app.R
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import extensions.isNotNullOrEmpty
import extensions.toVisibility

class ShareCardViewHolder2(itemView: View, viewType: Int, mContext: Context) : BaseCardViewHolder(itemView, viewType, mContext){

    override fun bind(option: WelleNiaModel) {
        // The safe cast makes a payload of another type null instead of throwing, so every view
        // below is left empty or hidden.
        val shareCardData = option?.data?.data as? ShareCardModel

        headingView?.text = shareCardData?.heading
        subHeadingView?.visibility = shareCardData?.subHeading.isNotNullOrEmpty().toVisibility()
        subHeadingView?.text = shareCardData?.subHeading
        // When bgImageUrl is null no load happens, so a recycled holder keeps the previous card's
        // image.
        shareCardData?.bgImageUrl?.let { ViewUtils.loadImage(imageView, it, null) }

        // The layout must contain tv_share, because the result is used below without a null check.
        // The lookup is repeated on every bind.
        val shareEmblemText = itemView.findViewById<TextView>(R.id.tv_share)
        shareEmblemText.visibility = shareCardData?.emblem1?.text.isNotNullOrEmpty().toVisibility()
        shareEmblemText.text = shareCardData?.emblem1?.text
        ViewUtils.setColor(shareEmblemText, shareCardData?.emblem1?.color, ViewUtils.getColorCompat(context, R.color.color_3C4852))
        // Nothing happens on click when emblem1 or its deeplink is null.
        shareEmblemText.setOnClickListener { openShareDeeplink(shareCardData, this) }
    }

    companion object {

        private fun openShareDeeplink(data: ShareCardModel?, holder: ShareCardViewHolder2) {
            data?.emblem1?.deeplink?.let { deeplink ->
                DeeplinkNavigator.navigate(holder.context, deeplink)
            }
        }

    }

}
