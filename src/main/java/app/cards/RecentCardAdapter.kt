/*
 * Binds course cards into RecyclerView rows, each holding a heading, a rounded thumbnail, up to
 * four optional emblems, a row of tags and a divider. onBindViewHolder hands the card at a
 * position to its holder's bind, which shows or hides each emblem view according to whether that
 * emblem is present. A click on a row first reports to the supplied AdapterCallback with the card
 * source and then opens the card's deeplink. When the source field holds a non-empty value, it
 * replaces the default name passed to the callback.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.DelayHelper
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat as DrawableUtils
import app.ui.binding.CourseItemBinding
import app.wellenia.base.AdapterCallback
import app.onlinepay.Extensions

class RecentCardAdapter(
    val context: Context,
    val cards: ArrayList<CardResponseModel>?,
    val callback: AdapterCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var source: String? = null

    // Falls back to the card type when no source has been set.
    fun getCardSource(): String {
        val current = source
        // For example, a null or empty source yields "RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW", the
        // same value passed as the callback's second argument.
        return if (current != null && current.length != 0) current else "RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentCardViewHolder {
        val inflater = LayoutInflater.from(context)
        return RecentCardViewHolder(CourseItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as RecentCardViewHolder
        this.bindItem(itemHolder, position)
    }

    /**
     * The position comes from the RecyclerView and must lie inside the cards list, since get is
     * used here rather than getOrNull.
     */
    fun bindItem(holder: RecentCardViewHolder, position: Int) {
        val card: CardResponseModel? = cards?.get(position)
        holder.bind(card)
    }

    override fun getItemCount(): Int {
        val it = this.cards
        return if (it != null) it.size else 0
    }

    inner class RecentCardViewHolder(val binding: CourseItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener { onCardClick() }
        }

        fun onCardClick() {
            callback.onItemClick(getCardSource(), "RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW")
            // getOrNull returns null for NO_POSITION (-1) or a stale index, so such a click still
            // reports to the callback but opens nothing.
            cards?.getOrNull(getAdapterPosition())?.deeplink?.let {
                DeeplinkNavigator.navigate(context, it, null)
            }
        }

        fun bind(card: CardResponseModel?) {
            this.binding.tvHeading.setText(card?.heading)
            ViewUtils.loadRoundedImage(
                this.binding.ivThumbnail,
                card?.imageUrl,
                DrawableUtils.getDrawable(itemView.context, R.drawable.course_placeholder),
                4.0F
            )

            // Each emblem view's visibility is set before its content, so a card without that
            // emblem hides the view and any old text from a recycled row stays unseen.
            this.binding.layoutEmblem1.setVisibility(Extensions.toVisibility(card?.emblem1 != null))
            if (card != null) {
                val emblem1 = card.emblem1
                if (emblem1 != null) {
                    this.binding.tvEmblem1.setText(emblem1.text)
                    val icon = emblem1.icon
                    this.binding.ivEmblem1Icon.setVisibility(
                        Extensions.toVisibility(if (icon != null) Extensions.isNotNullOrEmpty(icon) else null)
                    )
                    ViewUtils.loadIcon(this.binding.ivEmblem1Icon, emblem1.icon, R.drawable.ic_list)
                    ViewUtils.setTextColor(this.binding.tvEmblem1, emblem1.color, ViewUtils.getColor(context, R.color.white))
                    // The emblem background is a shape drawable given emblem1.bgColor, with
                    // color_FC7C49 passed as the fallback color.
                    ViewUtils.setBackground(
                        AppUtils.getShapeDrawable(R.drawable.shape_rectangle_filled_orange_r2, context),
                        this.binding.layoutEmblem1,
                        emblem1.bgColor,
                        ViewUtils.getColor(context, R.color.color_FC7C49)
                    )
                }
            }

            this.binding.tvEmblem3.setVisibility(Extensions.toVisibility(card?.emblem3 != null))
            if (card != null) {
                val emblem3 = card.emblem3
                if (emblem3 != null) {
                    this.binding.tvEmblem3.setText(emblem3.text)
                    ViewUtils.setTextColor(this.binding.tvEmblem3, emblem3.color, ViewUtils.getColor(context, R.color.colorPrimaryText))
                }
            }

            this.binding.tvPrice.setVisibility(Extensions.toVisibility(card?.emblem4 != null))
            if (card != null) {
                val emblem4 = card.emblem4
                if (emblem4 != null) {
                    this.binding.tvPrice.setText(emblem4.text)
                    // The price view is filled from emblem4, and isTextStrike decides through
                    // DelayHelper.applyStrike whether the price is struck through.
                    val strike = Extensions.orFalse(emblem4.isTextStrike)
                    DelayHelper.applyStrike(strike, this.binding.tvPrice)
                    ViewUtils.setTextColor(this.binding.tvPrice, emblem4.color, ViewUtils.getColor(context, R.color.colorSecondaryText))
                }
            }

            this.binding.tvEmblem5.setVisibility(Extensions.toVisibility(card?.emblem5 != null))
            if (card != null) {
                val emblem5 = card.emblem5
                if (emblem5 != null) {
                    this.binding.tvEmblem5.setText(emblem5.text)
                    ViewUtils.setTextColor(this.binding.tvEmblem5, emblem5.color, ViewUtils.getColor(context, R.color.colorSecondaryText))
                    // The green background is set only when Extensions.isNotNullOrEmpty finds a
                    // bgColor; otherwise the view's background is left as it is.
                    if (Extensions.isNotNullOrEmpty(emblem5.bgColor)) {
                        ViewUtils.setBackground(
                            AppUtils.getShapeDrawable(R.drawable.shape_rectangle_filled_mild_green_r2, context),
                            this.binding.tvEmblem5,
                            emblem5.bgColor,
                            ViewUtils.getColor(context, R.color.color_6FBA00)
                        )
                    }
                }
            }

            // The tag adapter is cleared on every bind, so a recycled row never keeps the previous
            // card's tags; it is set again only for a non-empty tagsArray.
            this.binding.rvTags.setAdapter(null)
            if (card != null) {
                val tagsArray = card.tagsArray
                if (tagsArray != null) {
                    if (tagsArray.size > 0) {
                        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the tags run in a
                        // single row.
                        this.binding.rvTags.setLayoutManager(LinearLayoutManager(context, 0, false))
                        this.binding.rvTags.setAdapter(
                            EmblemAdapter(card.tagsArray, AppConstants.CardSection.RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW.value)
                        )
                    }
                }
            }

            // The divider is hidden under the last card.
            var isLast = false
            val list = cards
            if (list != null) {
                val size = list.size
                // For example, with 5 cards the row at adapter position 4 is last and hides its
                // divider, while every other row shows it.
                if (getAdapterPosition() == size - 1) {
                    isLast = true
                }
            }
            this.binding.viewDivider.setVisibility(Extensions.visibility(!isLast))
        }
    }
}
