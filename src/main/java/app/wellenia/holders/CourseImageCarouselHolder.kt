/*
 * Binds one course card from a CardResponseModel and handles its click. bind() fills the heading
 * and image, then handles each optional block in turn: emblem, CTA, emblem2, emblem3 as price,
 * emblem4, emblem1 and tags. For each block it first sets visibility from whether the model has
 * it, so a reused holder hides blocks the new model lacks. A click sends an analytics event, opens
 * the CTA deeplink if there is one, and then reports to the AdapterCallback under
 * getEventSource().
 */
package app.wellenia.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.EmblemAdapter
import app.wellenia.base.AdapterCallback
import app.extensions.hasText
import app.extensions.orFalse
import app.extensions.toViewVisibility
import app.extensions.toVisibility
import app.ui.binding.CourseImageCarouselBinding
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DelayHelper
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.HashMap

/**
 * cardSource is only passed on as a field of the analytics event.
 */
class CourseImageCarouselHolder(
    private val binding: CourseImageCarouselBinding,
    private val callback: AdapterCallback,
    private val cardSource: String?
) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener is replaced on every call, so a click always acts on the model from
         * the latest bind.
         */
        fun bind(cardResponseModel: CardResponseModel) {

            binding.tvHeading.text = cardResponseModel.heading

            ViewUtils.loadImage(binding.ivCourse, cardResponseModel.getImageUrl(),R.drawable.course_placeholder)

            val emblem = cardResponseModel.emblem
            binding.layoutEmblem.visibility = toVisibility(emblem != null)
            if(emblem != null){
                binding.tvEmblemText.text = emblem.text
                ViewUtils.setTextColor(binding.tvEmblemText, emblem.getColor(), ViewUtils.getColor(binding.root.context, R.color.white))
                // The emblem icon shows, and is loaded, only when getIcon() has text.
                binding.ivEmblemIcon.visibility = toViewVisibility(hasText(emblem.getIcon()))
                if(hasText(emblem.getIcon())){
                    ViewUtils.loadImage(binding.ivEmblemIcon, emblem.getIcon(), R.drawable.shape_rectangle_gray_outline_white_filled_r4)
                }
                binding.tvEmblemValue.visibility = toViewVisibility(hasText(emblem.getValue()))
                // The value text is set even when the view is hidden for having no text.
                binding.tvEmblemValue.text = emblem.getValue()
                // The rounded drawable is tinted from the emblem's background color, with the
                // white resource color passed as the other color argument.
                ViewUtils.setTintedBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_gray_outline_white_filled_r4, binding.root.context), binding.layoutEmblem, emblem.getBgColor(), ViewUtils.getColor(binding.root.context, R.color.white))
            }

            // The CTA's visibility and its content both read getCta(); text and background colors
            // come from the CTA, with white and the primary color passed alongside.
            binding.tvCta.visibility = toVisibility(cardResponseModel.getCta() != null)
            val cta = cardResponseModel.getCta()
            if(cta != null){
                binding.tvCta.text = cta.text
                ViewUtils.setTextColor(binding.tvCta, cta.getColor(), ViewUtils.getColor(binding.root.context, R.color.white))
                ViewUtils.setTintedBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_primary_r8, binding.root.context),binding.tvCta, cta.getBgColor(),
                    ViewUtils.getColor(binding.root.context, R.color.colorPrimary))
            }

            binding.tvEmblem2.visibility = toVisibility(cardResponseModel.emblem2 != null)
            val emblem2 = cardResponseModel.emblem2
            if(emblem2 != null){
                binding.tvEmblem2.text = emblem2.text
                ViewUtils.setTextColor(binding.tvEmblem2, emblem2.getColor(), ViewUtils.getColor(binding.root.context, R.color.colorPrimaryText))
            }

            binding.tvPrice.visibility = toVisibility(cardResponseModel.emblem3 != null)
            val emblem3 = cardResponseModel.emblem3
            if(emblem3 != null){
                // The strike-through follows isTextStrike(), with the flag passed through orFalse
                // first.
                DelayHelper.setStrikeThrough(orFalse(emblem3.isTextStrike()),binding.tvPrice)
                binding.tvPrice.text = emblem3.text
                ViewUtils.setTextColor(binding.tvPrice, emblem3.getColor(), ViewUtils.getColor(binding.root.context, R.color.colorSecondaryText))
            }

            binding.tvEmblem4.visibility = toVisibility(cardResponseModel.emblem4 != null)
            val emblem4 = cardResponseModel.emblem4
            if(emblem4 != null){
                binding.tvEmblem4.text = emblem4.text
                ViewUtils.setTextColor(binding.tvEmblem4, emblem4.getColor(), ViewUtils.getColor(binding.root.context, R.color.colorSecondaryText))
                // The background is tinted only when getBgColor() has text; otherwise the view
                // keeps the background it already had.
                if(hasText(emblem4.getBgColor())){
                    ViewUtils.setTintedBackground(AppUtils.getDrawable(R.drawable.shape_rectangle_filled_mild_green_r2, binding.root.context),binding.tvEmblem4, emblem4.getBgColor(),
                        ViewUtils.getColor(binding.root.context, R.color.color_6FBA00))
                }
            }
            binding.layoutEmblem1.visibility = toVisibility(cardResponseModel.emblem1 != null)
            val emblem1 = cardResponseModel.emblem1
            if(emblem1 != null){
                binding.tvEmblem1.text = emblem1.text
                ViewUtils.setTextColor(binding.tvEmblem1, emblem1.getColor(), ViewUtils.getColor(binding.root.context, R.color.color_FC7C49))
            }
            // This is set outside the null check: a null emblem1 makes the safe call return null,
            // which hides the icon. Only null is tested, so any non-null icon string shows the
            // view and is loaded with no placeholder.
            binding.ivEmblem1Icon.visibility = toViewVisibility(emblem1?.getIcon() != null)
            emblem1?.getIcon()?.let {
                ViewUtils.loadImage(binding.ivEmblem1Icon, it, null)
            }

            val tagsArray = cardResponseModel.tagsArray
            // With a null or empty tag list, the recycler view's adapter is cleared in this bind.
            if(tagsArray != null && tagsArray.size > 0){
                // A new horizontal layout manager and adapter are built on every bind that has
                // tags.
                binding.rvTags.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL,false)
                binding.rvTags.adapter = EmblemAdapter(cardResponseModel.tagsArray, AppConstants.CardSection.COURSE_IMAGE_CAROUSEL_V2.value)
            } else {
                binding.rvTags.adapter = null
            }

            binding.root.setOnClickListener {
                onCardClicked(cardResponseModel, this, it)
            }
        }

    companion object{
        /**
         * Sends the event, opens the deeplink and then notifies the callback, in that order. Any
         * exception thrown while building or sending the event is logged and swallowed, so
         * navigation and the callback still run. The extra map gets heading and sub_heading only
         * when they are non-null.
         */
        private fun onCardClicked(cardResponseModel: CardResponseModel, holder: CourseImageCarouselHolder, view: View) {
            try {
                val hashMap: HashMap<String, Any?> = HashMap()
                cardResponseModel.heading?.let { hashMap["heading"] = it }
                cardResponseModel.subHeading?.let { hashMap["sub_heading"] = it }
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    holder.binding.root.context,
                    -1,
                    holder.adapterPosition,
                    "course_image_carousel_v2_card",
                    cardResponseModel.cta,
                    cardResponseModel.cta?.deeplink,
                    null,
                    cardResponseModel.title,
                    holder.cardSource,
                    hashMap
                )
            } catch (e: Exception) {
                AppUtils.logException(e)
            }
            // With no CTA or no deeplink, nothing opens, but the callback below is still called.
            cardResponseModel.cta?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(
                    holder.binding.root.context, it, null
                )
            }
            holder.callback.onCardClick(holder.getEventSource(), "CAROUSEL_PURCHASE_CARD_V2")
        }
    }

    /**
     * Stays null until setEventSource() is called.
     */
    private var eventSource: String? = null
    fun setEventSource(eventSource: String?) {
        this.eventSource = eventSource
    }

    /**
     * Returns eventSource when it is non-empty, and otherwise the default. Null or "" gives
     * "COURSE_IMAGE_CAROUSEL_V2", while "HOME" gives "HOME". The elvis is needed because a mutable
     * property cannot be smart cast after the check.
     */
    fun getEventSource(): String {
        return if (!eventSource.isNullOrEmpty()) {
            eventSource ?: ""
        } else "COURSE_IMAGE_CAROUSEL_V2"
    }

}
