/*
 * Shows an info card with a foreground image, a background image, heading, sub-heading and a
 * tappable CTA, and handles taps on that CTA. bind only fills views from an InfoTwoModel. The
 * click listener, set once in init, calls the companion's onInfoCardClick. That handler rereads
 * the model from the shared optionsList, sends a card analytics event built from the fields that
 * are present, and then opens the emblem's deeplink if there is one.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class InfoCardViewHolder(
        itemView: View, viewType: Int, mContext: Context,
      optionsList: ArrayList<WelleNiaModel>

) :
        BaseCardViewHolder(itemView, viewType, mContext) {

    companion object{
        /**
         * The model is read from optionsList at adapterPosition at click time, not taken from bind, so the
         * list must stay in step with the adapter's items.
         */
        fun onInfoCardClick(optionsList:ArrayList<WelleNiaModel> ,viewHolder : InfoCardViewHolder, mContext: Context, v: View) {
            val model: InfoTwoModel? = optionsList[viewHolder.adapterPosition].data?.data?.run {
                this as InfoTwoModel
            }
            try {
                // Only non-null fields go into the map, so the event carries a varying set of
                // keys. For example, a model with only heading and imageUrl yields two entries:
                // heading and image_url.
                val hashMap = HashMap<String, Any>()
                model?.heading?.let {
                    hashMap["heading"] = it
                }
                model?.subHeading?.let {
                    hashMap["sub_heading"] = it
                }

                model?.subHeadingIcon?.let {
                    hashMap["sub_heading_ICON"] = it
                }

                model?.imageUrl?.let {
                    hashMap["image_url"] = it
                }

                model?.emblem?.text?.let {
                    hashMap["text"] = it
                }

                // The event is wrapped in try so that an exception while building or sending it is
                // only logged and does not prevent the navigation below.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    mContext,
                    -1,
                    viewHolder.adapterPosition,
                    "info_1_card",
                    null,
                    model?.emblem?.deeplink,
                    null,
                    model?.title,
                    source = optionsList.get(viewHolder.adapterPosition).cacheKey,
                    hashMap
                )
            } catch (e: Exception) {
                AppUtils.logException(e)
            }
            // This runs after the try block, so navigation happens whether or not the event
            // succeeded. A null model or a missing emblem deeplink makes it do nothing.
            switch(mContext,model?.emblem?.deeplink)
        }

        private fun switch(mContext: Context,deeplinkModel: DeeplinkModel?){
            deeplinkModel?.let { DeeplinkNavigator.openDeeplink(mContext, it,null) }
        }
    }

    init {
        // Wired once in init, because the handler looks up current data through adapterPosition on each click.
        getCtaTextView()?.setOnClickListener {
           onInfoCardClick(optionsList,this@InfoCardViewHolder, mContext, it)
        }
    }

    override fun bind(model: WelleNiaModel) {
       // The parameter name is reused for the cast payload, so from here on model means the
       // InfoTwoModel.
       val model: InfoTwoModel?= model.data?.data?.run {
              this as InfoTwoModel
       }
        ViewUtils.loadImage(
                getImageView(),
                model?.imageUrl,
                null
        )

        setTitle(model?.title)
        setViewAll(model?.viewAll)
        getHeadingTextView()?.text=model?.heading
        getSubHeadingTextView()?.text=model?.subHeading
        getCtaTextView()?.text=model?.emblem?.text
        // The second image view gets bgImageUrl, separate from the foreground imageUrl loaded
        // above.
        ViewUtils.loadImage(
                getBackgroundImageView(),
                model?.bgImageUrl,
                null
        )

        // The CTA colour comes from the emblem's color, with "#009AE0" passed as the default.
        ViewUtils.setTextColorHex(
                getCtaTextView()!!,
                model?.emblem?.color,
                "#009AE0"
        )
    }
}
