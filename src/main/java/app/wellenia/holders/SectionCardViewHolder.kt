/*
 * Renders a section card made of a heading, an optional CTA row with text, colour and icon, a
 * background colour, and a nested list of subcategory cards. bind safely casts the payload to
 * DynamicCardCommonDataModel and builds one analytics map holding the cache key, heading, position
 * and CTA deeplink params. It hands that same map to both the CTA click handler and the
 * SubcategoryAdapter. A CTA tap adds the CTA text to the map and reports the deeplink through the
 * AdapterCallback.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.cards.SubcategoryAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.extensions.Extensions
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.ViewUtils

class SectionCardViewHolder(
        itemView: View, viewType: Int, mContext: Context,
        private val screenType: String?,
        private val adapterCallback: AdapterCallback
) :
        BaseCardViewHolder(itemView, viewType, mContext) {
    companion object{
        /**
         * This mutates the map it receives from bind. Because the SubcategoryAdapter holds the
         * same HashMap, category_text becomes visible there too after a tap. Nothing happens when
         * the CTA has no deeplink.
         */
        fun onCtaClick(
            data: DynamicCardCommonDataModel?,
            cardInfoMap: HashMap<String, Any>,
            dynamicSectionCardViewHolder: SectionCardViewHolder,
            v: View?
        )
        {
            data?.cta?.text?.let { cardInfoMap["category_text"] = it }
            data?.cta?.deeplink?.let {
                dynamicSectionCardViewHolder.adapterCallback.onDeeplinkClicked(
                    it,cardInfoMap
                )
            }

        }
    }

    init {
        getRecyclerView()?.layoutManager = createLayoutManager(mContext)

    }
    override fun bind(model: WelleNiaModel) {

        val sectionCardModel: DynamicCardCommonDataModel? =
            model.data?.data?.run {
                // A payload of another type gives null here. That hides the CTA and icon and
                // leaves the nested list empty.
                this as? DynamicCardCommonDataModel
            }
        setHeading(heading = sectionCardModel?.heading, textColor = sectionCardModel?.getHeadingColor())

        val cardInfoMap: HashMap<String, Any> = HashMap()
        model.cacheKey?.let { cardInfoMap["cache_key"] = it }
        sectionCardModel?.heading?.let { cardInfoMap["heading_text"] = it }
        // adapterPosition is captured at bind time, so the map keeps this value even if the item
        // moves later.
        cardInfoMap["vertical_position"] = adapterPosition
        sectionCardModel?.cta?.deeplink?.paramOne?.let { cardInfoMap["category_deeplink_param_one"] = it }
        sectionCardModel?.cta?.deeplink?.paramTwo?.let { cardInfoMap["category_deeplink_param_two"] = it }
        sectionCardModel?.cta?.deeplink?.screen?.let { cardInfoMap["category_deeplink_screen"] = it }
        sectionCardModel?.cta?.deeplink?.paramThree?.let { cardInfoMap["category_deeplink_param_three"] = it }

        // Visibility depends only on whether cta exists. The text colour below changes only for a
        // non-empty color, with colorPrimary passed as the default.
        getCtaView()?.visibility = Extensions.visibleIf(sectionCardModel?.cta != null)
        getCtaTextView()?.text = sectionCardModel?.cta?.text
        getCtaTextView()?.apply {
            if (Extensions.isNotEmpty(sectionCardModel?.cta?.color))
            ViewUtils.setTextColor(
                this@apply,
                sectionCardModel?.cta?.color,
                ViewUtils.getColorCompat(getCardContext(), R.color.colorPrimary)
            )
        }

        getImageView()?.visibility = Extensions.visibleIf(sectionCardModel?.cta?.icon != null)
        if (Extensions.isNotEmpty(sectionCardModel?.cta?.icon)) {
            getImageView()?.let {
                ViewUtils.loadImage(it, sectionCardModel?.cta?.icon, R.drawable.ic_baseline_keyboard_arrow_down_24)
            }
        }

        // The listener is replaced on every bind, so it captures this bind's model and map.
        getCtaView()?.setOnClickListener {
            onCtaClick(sectionCardModel,cardInfoMap,this@SectionCardViewHolder,it)
        }
        // The margin is applied to both the top and the bottom on store screens.
        val margin = itemView.context.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._8sdp)

        // Store screens get extra spacing around the section
        val params = (getCardLayout()?.layoutParams as LinearLayout.LayoutParams
                ).apply {
            // The cast above expects the card layout's params to be LinearLayout.LayoutParams. On
            // other screens the params are reassigned unchanged.
            if (screenType == "SCREEN_STORE") {
                setMargins(
                    0,
                    if (screenType == "SCREEN_STORE") margin else 0,
                    0,
                    margin
                )
            }
        }
        getCardLayout()?.layoutParams = params
        getCardLayout()?.let {
            ViewUtils.setBackgroundColor(it, sectionCardModel?.bgColor, ViewUtils.getColorCompat(getCardContext(), R.color.white))
        }

        // The list holds the section's cards followed by one extra CardResponseModel that carries
        // only viewAll, when viewAll is set. For example, 4 cards plus viewAll give 5 items, with
        // the view-all entry last.
        val cardResponseList: ArrayList<CardResponseModel> = ArrayList()
        sectionCardModel?.cards?.let {
            cardResponseList.addAll(it)
        }
        sectionCardModel?.viewAll?.let {
            val viewAllCard= CardResponseModel().apply {
                this.viewAll=it
            }
            cardResponseList.add(viewAllCard)
        }
        // A new adapter is created on every bind and receives the same cardInfoMap the CTA handler
        // uses.
        val sectionsAdapter = SubcategoryAdapter(
            getCardContext(),
            cardResponseList,
            adapterCallback, model.cacheKey, cardInfoMap
        )
        getRecyclerView()?.adapter = sectionsAdapter
    }
}
