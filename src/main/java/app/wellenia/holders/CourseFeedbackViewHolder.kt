/*
 * Shows a feedback card with one call-to-action that can be tapped once to record a positive
 * response. bind fills the card from the CourseFeedbackModel in the item's payload and colors the
 * call-to-action by the model's selectedValue flag. onClick sets that flag, passes the changed
 * model and the card position to the FeedbackUpdateCallback, sends an analytics event and opens
 * the call-to-action deeplink. The click changes the same model object that bind reads, so a later
 * bind draws the selected color.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

import com.google.gson.JsonObject

import callbacks.FeedbackUpdateCallback

import app.wellenia.base.BaseCardViewHolder

class CourseFeedbackViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val optionsList: ArrayList<WelleNiaModel>,
    private val updateCourseFeedbackModel: FeedbackUpdateCallback
) : BaseCardViewHolder(itemView, viewType, mContext), View.OnClickListener {

    init {
        ctaView()?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ll_cta) {
            // The safe cast leaves model null when the payload is not a CourseFeedbackModel, and
            // then the tap does nothing.
            val model = (optionsList[cardPosition()].data?.data as? CourseFeedbackModel)
            model?.let {
                // This flag makes the response one-shot: once it is true, later taps skip the
                // callback, the event and the navigation. It is set before the callback runs, so
                // the callback receives the selected state.
                if (!it.selectedValue) {
                    it.selectedValue = true
                    updateCourseFeedbackModel.invoke(cardPosition(),it)
                    // A failure while building or sending the event is caught and logged, so the
                    // deeplink below still opens.
                    try {
                        // Only non-null fields are added, so a card with no sub-heading sends only
                        // heading and image_url.
                        val extras = HashMap<String, Any>()
                        model.heading?.let { heading -> extras["heading"] = heading }
                        model.subHeading?.let { subHeading -> extras["sub_heading"] = subHeading }
                        model.imageUrl?.let { imageUrl -> extras["image_url"] = imageUrl }

                        WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                            cardContext(),
                            -1,
                            cardPosition(),
                            "feedback_content_rating_card",
                            it.cta,
                            it.cta?.deeplink,
                            null, model.title,
                            optionsList[cardPosition()].cacheKey,
                            extras
                        )

                    } catch (e: Exception) {
                        AppUtils.logError(e)
                    }
                    // Here it is the deeplink, not the model. Its variables are replaced with a
                    // single "value": true entry before it is opened.
                    it.cta?.deeplink?.let {
                        val variables = JsonObject()
                        variables.addProperty("value", true)
                        it.variables = variables
                        DeeplinkNavigator.openDeeplink(cardContext(), it, null)
                    }
                }
            }
        }
    }

    override fun bind(option: WelleNiaModel) {
        val model = (option.data?.data as? CourseFeedbackModel)

        model?.let {
            setCardTitle(model.title)
            setViewAll(model.viewAll)
            headingTextView()?.text = model.heading
            subHeadingTextView()?.text = model.subHeading
            secondHeadingTextView()?.text = model.heading1

            ViewUtils.loadImage(mainImageView(), model.imageUrl, null)
            ViewUtils.loadImage(ctaIconView(), model.cta?.icon, null)
            ctaTextView()?.text = model.cta?.text

            // Each call gets the same color as both value and fallback. The !! calls require the
            // CTA text and icon views to exist whenever a model is bound.
            if (model.selectedValue) {
                ViewUtils.setTextColorOrDefault(
                    ctaTextView()!!,
                    "#008DEA",
                    "#008DEA"
                )
                ViewUtils.setTintOrDefault(
                    ctaIconView()!!,
                    "#008DEA",
                    "#008DEA"
                )
            } else {
                ViewUtils.setTextColorOrDefault(
                    ctaTextView()!!,
                    "#999999",
                    "#999999"
                )
                ViewUtils.setTintOrDefault(
                    ctaIconView()!!,
                    "#999999",
                    "#999999"
                )
            }
        }
    }
}
