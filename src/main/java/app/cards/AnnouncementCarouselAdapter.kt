/*
 * Builds the pages of a swipeable announcement carousel. For each card the pager asks for,
 * instantiateItem inflates a page and fills its image, emblem and description views from that
 * card. It also attaches a click handler that first reports an analytics event and then opens the
 * card's deeplink. The page view it returns is itself the key the pager keeps, so isViewFromObject
 * compares that key with the view and destroyItem removes it from the container. getCount reports
 * zero when the card list is null, so no page is requested then.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateFormatter
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import app.ui.binding.ItemAnnouncementCardBinding
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import app.onlinepay.Extensions

class AnnouncementCarouselAdapter(
    val context: Context,
    val cards: ArrayList<CardResponseModel>?,
    val sourceScreen: String?,
    val sectionId: Int
) : BasePagerAdapter() {

    var source: String? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding: ItemAnnouncementCardBinding = ItemAnnouncementCardBinding.inflate(LayoutInflater.from(this.context), container, false)
        val card = cards?.get(position)
        // The image is shown whenever its URL is non-null, while each view below is shown
        // according to Extensions.isNotNullOrEmpty of its own text or icon.
        binding.ivImage.setVisibility(Extensions.toVisibility(card?.imageUrl != null))
        ViewUtils.loadImage(binding.ivImage, card?.imageUrl)
        binding.tvEmblem1.setVisibility(Extensions.toVisibility(Extensions.isNotNullOrEmpty(card?.emblem1?.text)))
        binding.tvEmblem1.text = card?.emblem1?.text
        ViewUtils.setTextColor(binding.tvEmblem1, card?.emblem1?.color, ViewUtils.getColor(context, R.color.black))
        binding.ivDescriptionIcon.setVisibility(Extensions.toVisibility(Extensions.isNotNullOrEmpty(card?.descriptionIcon)))
        ViewUtils.loadIcon(binding.ivDescriptionIcon, card?.descriptionIcon, R.drawable.ic_quotes_icon)
        binding.tvDescription.setVisibility(Extensions.toVisibility(Extensions.isNotNullOrEmpty(card?.description)))
        binding.tvDescription.text = card?.description
        ViewUtils.setTextColor(binding.tvDescription, card?.descriptionColor, ViewUtils.getColor(context, R.color.black))
        binding.ivEmblem2Icon.setVisibility(Extensions.toVisibility(Extensions.isNotNullOrEmpty(card?.emblem2?.icon)))
        ViewUtils.loadIcon(binding.ivEmblem2Icon, card?.emblem2?.icon, R.drawable.ic_clock)
        // Visibility follows the emblem text, not the epoch, so a card with an epoch set but no
        // text keeps the formatted date hidden.
        binding.tvEmblem2.setVisibility(Extensions.toVisibility(Extensions.isNotNullOrEmpty(card?.emblem2?.text)))
        // An epoch of -1 counts as unset, like null; for example an epoch of 0 is still formatted
        // as a date, while -1 falls back to the emblem text.
        val epoch = card?.emblem2?.epoch1
        // A set epoch is shown as a formatted date instead of the plain text.
        binding.tvEmblem2.text = if (epoch != null && epoch != -1L) {
            DateFormatter.format(epoch, DateFormatter.DATE_FORMAT).toString()
        } else {
            card?.emblem2?.text
        }
        ViewUtils.setTextColor(binding.tvEmblem2, card?.emblem2?.color, ViewUtils.getColor(this.context, R.color.color_B3333333))
        binding.tvEmblem3.setVisibility(Extensions.toVisibility(Extensions.isNotNullOrEmpty(card?.emblem3?.text)))
        binding.tvEmblem3.text = card?.emblem3?.text
        ViewUtils.setTextColor(binding.tvEmblem3, card?.emblem3?.color, ViewUtils.getColor(context, R.color.color_B3333333))
        binding.root.setOnClickListener {
            // Errors while building or sending the event are only logged, so the deeplink below
            // still opens.
            try {
                // WebEngage Event
                val properties = HashMap<String, Any>()
                // Only non-null fields are put in the map, so absent ones are left out rather than
                // sent as null.
                card?.heading?.let { heading ->
                    properties["heading"] = heading
                }
                card?.imageUrl?.let { imageUrl ->
                    properties["image_url"] = imageUrl
                }
                card?.description?.let { description ->
                    properties["description"] = description
                }
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    context,
                    position,
                    sectionId,
                    "carousel_cards_with_text_4_announcement_card",
                    null,
                    null,
                    null,
                    card?.title,
                    sourceScreen,
                    properties
                )
            } catch (ex: Exception) {
                AppUtils.logError(ex)
            }

            card?.cta?.deeplink?.let {
                DeeplinkNavigator.navigate(context, it, null)
            }
        }
        // The adapter adds the page to the container itself, as the pager expects, and returns
        // that same view as the page's key.
        container.addView(binding.root)
        val root = binding.root
        return root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        val it = this.cards
        return if (it != null) it.size else 0
    }
}
