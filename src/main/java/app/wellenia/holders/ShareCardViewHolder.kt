/*
 * Shows a share card with heading, sub-heading, background image and a share button built from
 * emblem1, and reports and follows taps on that button. bind fills the views and decides the
 * button's visibility and styling from emblem1. It then attaches a listener that passes the bound
 * model and item to onShareCardClick. That handler sends a card analytics event and navigates to
 * emblem1's deeplink when one exists.
 */
package app.wellenia.holders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class ShareCardViewHolder(
        itemView: View, viewType: Int, mContext: Context,
        optionsList: ArrayList<WelleNiaModel>

) :
        BaseCardViewHolder(itemView, viewType, mContext) {

    companion object
    {
        fun onShareCardClick(
            shareCardModel: ShareCardModel?,
            viewHolder: ShareCardViewHolder,
            model: WelleNiaModel, view: View?
        ) {
            // Only non-null fields are added. For example, a model with just a heading and emblem1
            // text sends two keys: heading and cta_text.
            val hashMap = HashMap<String, Any>()
            shareCardModel?.heading?.let {
                hashMap["heading"] = it
            }
            shareCardModel?.subHeading?.let {
                hashMap["sub_heading"] = it
            }
            shareCardModel?.bgImageUrl?.let {
                hashMap["image_url"] = it
            }
            shareCardModel?.emblem1?.text?.let {
                hashMap["cta_text"] = it
            }
            // The bound item's cacheKey is sent as the event source. The position is read at click
            // time.
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                viewHolder.getCardContext(),
                -1,
                viewHolder.adapterPosition,
                "share_new_card",
                null,
                shareCardModel?.emblem1?.deeplink,
                null,
                shareCardModel?.title,
                source = model.cacheKey,
                hashMap
            )
            // Navigation runs only after the event call returns, and only when emblem1 has a
            // deeplink. It uses the card's context.
            shareCardModel?.emblem1?.deeplink?.let { deeplink ->
                viewHolder.getCardContext().run {
                    DeeplinkNavigator.navigate(
                        this,
                        deeplink
                    )
                }
            }
        }
    }


    override fun bind(option: WelleNiaModel) {
        val model: ShareCardModel?= option.data?.data?.run {
            this as ShareCardModel
        }

        setTitle(model?.title)
        setViewAll(model?.viewAll)
        getHeadingTextView()?.text=model?.heading
        getSubHeadingTextView()?.text=model?.subHeading


        // The background image is loaded only when bgImageUrl is present.
        model?.bgImageUrl?.apply {
            ViewUtils.loadImage(
                getImageView(),
                this,
                null
            )
        }
        // These share views are looked up by id in the item layout on every bind.
        val shareLayout = itemView.findViewById<LinearLayout>(R.id.ll_Share)
        val shareIcon = itemView.findViewById<ImageView>(R.id.iv_share)
        val shareText = itemView.findViewById<TextView>(R.id.tv_share)
        ViewUtils.loadImage(
            shareIcon,
            model?.emblem1?.icon,
            null
        )
        // Text, colour (white fallback) and background tint apply only when emblem1 text is
        // non-empty; the tint only when bgColor is given.
        if (!TextUtils.isEmpty(model?.emblem1?.text)) {
            shareText.visibility = View.VISIBLE
            shareText.text = model?.emblem1?.text
            ViewUtils.setTextColorHex(
                shareText,
                model?.emblem1?.color,
                "#FFFFFF"
            )
            // Color.parseColor throws IllegalArgumentException for a string it can't parse, such
            // as a colour without its leading #.
            model?.emblem1?.bgColor?.let { bgColor ->
                ViewUtils.setDrawableTint(shareLayout.background, Color.parseColor(bgColor))
            }
        } else shareText.visibility = View.GONE

        // The button hides only when both icon and text are empty. For example, an icon with no
        // text keeps the button visible with the text view gone.
        if (TextUtils.isEmpty(model?.emblem1?.icon) && TextUtils.isEmpty(model?.emblem1?.text)) {
            shareLayout.visibility = View.GONE
        } else shareLayout.visibility = View.VISIBLE

        // The listener is reset on each bind, so it uses this bind's model and option.
        shareLayout.setOnClickListener {
            onShareCardClick(model,this@ShareCardViewHolder,option,it)
        }
    }
}
