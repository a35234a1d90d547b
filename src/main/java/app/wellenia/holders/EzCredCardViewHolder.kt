/*
 * Binds an EzCredCardModel to a card with a main image, a background, a heading icon, an emblem
 * with text and icon, and a close icon. Each image view is hidden when its URL is empty. init
 * wires two listeners once, and each calls a companion function that reads the model again from
 * optionsList at the holder's current cardPosition() instead of using the last bound model.
 * Tapping the emblem text records an analytics event and opens the emblem deeplink. Tapping the
 * close icon hides the icon and opens the emblem1 deeplink.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

import app.wellenia.base.BaseCardViewHolder

/**
 * ViewHolder for Ez Credit Card.
 */
class EzCredCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<WelleNiaModel>
) : BaseCardViewHolder(itemView, viewType, mContext) {

    /**
     * This view is looked up directly from itemView. bind shows or hides it depending on whether
     * emblem1 has an icon.
     */
    private var closeIcon: ImageView? = null

    init {
        // The emblem text view is set before the listener below is attached through
        // emblemTextView().
        setEmblemTextView(itemView.findViewById<AppCompatTextView>(R.id.tv_emblem))
        closeIcon = itemView.findViewById<ImageView>(R.id.ivCrossIcon)
        emblemTextView()?.setOnClickListener { openEmblemDeeplink(optionsList, this, mContext, it) }
        closeIcon?.setOnClickListener { onCloseIconClicked(optionsList, this, mContext, it) }
    }

    override fun bind(option: WelleNiaModel) {
        // The cast requires the payload to be an EzCredCardModel or null. A null model leaves
        // every view as the previous bind left it.
        val model = (option.data?.data as EzCredCardModel?)

        if (model != null) {

            // TextUtils.isEmpty treats null and an empty string alike, so a missing URL hides the
            // view and nothing is loaded into it.
            if (!TextUtils.isEmpty(model.imageUrl)) {
                mainImageView()?.visibility = View.VISIBLE
                ViewUtils.loadImage(mainImageView(), model.imageUrl, null)
            } else {
                mainImageView()?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(model.bgImageUrl)) {
                backgroundImageView()?.visibility = View.VISIBLE
                ViewUtils.loadImage(backgroundImageView(), model.bgImageUrl, null)
            } else {
                backgroundImageView()?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(model.headingIcon)) {
                headingIconView()?.visibility = View.VISIBLE
                ViewUtils.loadImage(headingIconView(), model.headingIcon, null)
            } else {
                headingIconView()?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(model.bgImageUrl)) {
                backgroundImageView()?.visibility = View.VISIBLE
                ViewUtils.loadImage(backgroundImageView(), model.bgImageUrl, null)
            } else {
                backgroundImageView()?.visibility = View.GONE
            }

            // The icon tint here and the emblem text color below get the same color and the same
            // fallback, so the icon and the text are colored alike.
            if (!model.emblem?.icon.isNullOrEmpty()) {
                ViewUtils.loadImage(emblemIconView(), model.emblem?.icon, null)
                emblemIconView()?.let { ViewUtils.setTintOrDefault(it, model.emblem?.color, "#009AE0") }
                emblemIconView()?.visibility = View.VISIBLE
            } else {
                emblemIconView()?.visibility = View.GONE
            }

            // The close icon's image comes from emblem1, the same object whose deeplink the close
            // tap opens. Because bind sets its visibility, an icon hidden by a tap shows again on
            // the next bind if emblem1 has an icon.
            if (!TextUtils.isEmpty(model.emblem1?.icon)) {
                ViewUtils.loadImage(closeIcon, model.emblem1?.icon, null)
                closeIcon?.visibility=View.VISIBLE
            } else {
            closeIcon?.visibility=View.GONE
            }

            setCardTitle(model.title)
            headingTextView()?.text = model.heading
            subHeadingTextView()?.text = model.subHeading
            emblemTextView()?.text = model.emblem?.text
            emblemTextView()?.let { ViewUtils.setTextColorOrDefault(it, model.emblem?.color, "#009AE0") }
        }
    }

    companion object {
        private fun openEmblemDeeplink(
            optionsList: ArrayList<WelleNiaModel>,
            holder: EzCredCardViewHolder,
            mContext: Context,
            view: View
        ) {
            // The model is read at the position current at tap time, so a holder reused for
            // another item reports that item.
            val model = optionsList[holder.cardPosition()].data?.data as EzCredCardModel?
            val extras = HashMap<String, Any>().apply {
                // Only non-null fields go into extras, and the emblem text is sent under the key
                // "text".
                model?.heading?.let { put("heading", it) }
                model?.subHeading?.let { put("sub_heading", it) }
                model?.imageUrl?.let { put("image_url", it) }
                model?.emblem?.text?.let { put("text", it) }
            }
            // The event is sent even when model is null, with a null deeplink and title. The
            // navigation below happens only when the emblem has a deeplink.
            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                mContext, -1, holder.cardPosition(), "ez_credit_card", null,
                model?.emblem?.deeplink, null, model?.title, optionsList[holder.cardPosition()].cacheKey, extras
            )
            model?.emblem?.deeplink?.let { DeeplinkNavigator.openDeeplink(mContext, it, null) }
        }

        private fun onCloseIconClicked(
            optionsList: ArrayList<WelleNiaModel>,
            holder: EzCredCardViewHolder,
            mContext: Context,
            view: View
        ) {
            // INVISIBLE hides the icon but keeps its space, so the card layout does not shift.
            view.visibility=View.INVISIBLE
            // Unlike the emblem tap, the close tap sends no analytics event.
            val model = optionsList[holder.cardPosition()].data?.data as EzCredCardModel?
            model?.emblem1?.deeplink?.let { DeeplinkNavigator.openDeeplink(mContext, it, null) }
        }
    }
}
