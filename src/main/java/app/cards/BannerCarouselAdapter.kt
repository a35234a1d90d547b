/*
 * Shows a horizontal row of banner cards built from CardImageResponse items, each with a heading,
 * call-to-action text and an optional background image. onCreateViewHolder inflates a card, and
 * its holder sets the card width once from the list size. onBindViewHolder fills in the text and
 * image, and a tap runs handleClick. handleClick tags the item's CTA deeplink with source values,
 * navigates, sends an analytics event for the card and then reports the click to the
 * AdapterCallback with parentSource. A null items list behaves as an empty one.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardImageResponse
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

import app.wellenia.base.AdapterCallback


class BannerCarouselAdapter(
    private val context: Context,
    @JvmField
    val items: ArrayList<CardImageResponse>?,
    var parentSource: String?,
    private val screenName: String?,
    private val sourceName: String?,
    private val callback: AdapterCallback,
    private val cardPosition: Int
) : RecyclerView.Adapter<BannerCarouselAdapter.BannerCardViewHolder>() {

    /**
     * Created once from the constructor context and reused for every card inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class BannerCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        val headingView: TextView = itemView.findViewById(R.id.heading)

        @JvmField
        val ctaView: TextView = itemView.findViewById(R.id.cta)

        @JvmField
        val imageView: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.setOnClickListener { view -> handleClick(view) }
            // The width is chosen when the holder is created, from the list size at that moment,
            // so holders made earlier keep their width if the list size changes later. A null list
            // gives a null count, which is not 1, so it takes the 80% branch.
            val metrics = context.resources.displayMetrics
            val screenWidth = metrics.widthPixels
            val itemCount = items?.size

            // A single banner fills the width less 16dp; several banners take 80% of the width each.
            if (itemCount == 1) {
                itemView.layoutParams = RecyclerView.LayoutParams(
                    screenWidth - ViewUtils.dpToPx(16f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                // For example, a 1080px-wide screen gives 1080 * 0.8 = 864.0. toInt truncates, so
                // a 1081px screen (864.8) also gives 864.
                itemView.layoutParams = RecyclerView.LayoutParams(
                    (screenWidth * 0.8).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        internal fun handleClick(view: View) {
            // NO_POSITION means the holder has no current item, for example while it is being
            // removed, so the click is ignored instead of indexing the list with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val item = items?.get(adapterPosition)
            item?.getCta()?.getDeeplink()?.let { deeplink ->
                deeplink.setParamSource(sourceName)
                // The match is case-sensitive, and a null screenName counts as false, so it falls
                // through to the click source built from sourceName and screenName.
                if (screenName?.equals("tutorBannerForSpecific", false) == true) {
                    deeplink.setClickSource("Home_Screen_Sale_Banner")
                } else {
                    deeplink.setClickSource(
                        ViewUtils.buildClickSource(
                            sourceName,
                            screenName
                        )
                    )
                }
                // Navigation happens only when the CTA has a deeplink, and it happens before the
                // analytics event is sent.
                DeeplinkNavigator.navigate(context, deeplink, null)
            }

            item?.getCta()?.let {
                // Analytics failures are logged and swallowed so that the callback below still
                // runs.
                try {
                    WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        context,
                        adapterPosition,
                        cardPosition,
                        "banner_carousel_card",
                        null,
                        it.getDeeplink(),
                        sourceName,
                        item.getTitle(),
                        screenName,
                        hashMapOf()
                    )
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            }

            // Runs for every click at a valid position, even when the item has no CTA or no
            // deeplink.
            callback.onItemClicked(parentSource, "BANNER_CAROUSEL")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerCardViewHolder {
        val view = inflater.inflate(R.layout.item_advertisement_card, parent, false)
        return BannerCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerCardViewHolder, position: Int) {
        // A null item leaves the holder showing whatever it last displayed.
        val item = items?.get(position)
        item?.let {
            holder.headingView.text = it.getHeading()
            holder.ctaView.text = it.getCta()?.getText()

            // Both visibility states are set because recycled holders may still carry the previous
            // card's state.
            if (it.getBgImage().isNullOrEmpty()) {
                holder.imageView.visibility = View.GONE
            } else {
                holder.imageView.visibility = View.VISIBLE
                ViewUtils.loadImage(
                    holder.imageView,
                    it.getBgImage(),
                    null
                )
            }
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0
}
