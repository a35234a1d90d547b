/*
 * Shows a horizontal list of carousel cards from a list that may be null, filling each card's
 * heading, thumbnail, optional center and title icons, an optional tag label with a tinted
 * triangle, and up to three emblem chips. `onBindViewHolder` hands each row to
 * `bindCarouselHolder`, which calls `bindEmblem` once per emblem slot. The inner
 * `CarouselViewHolder` looks up its views once and sets three click listeners: the whole card, the
 * third emblem container and the title icon. Each listener reads the item at the holder's current
 * adapter position and opens that item's deeplink, so clicks follow whatever the holder is showing
 * now.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.EmblemModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardItemNew
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

class CarouselAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselCardItemNew>?,
    private val cacheKey: String,
    private val sourceName: String?
) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    var sectionTitle: String? = null

    /**
     * Built once from the constructor context and reused for every holder, so rows are inflated
     * with `mContext` rather than the parent's context.
     */
    private val inflater = LayoutInflater.from(mContext)

    /**
     * A null list gives a count of 0, so no bind or `get` call runs against it.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        // `attachToRoot` is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(R.layout.item_featured_courses_new, parent, false)
        return CarouselViewHolder(view)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        bindCarouselHolder(holder, position)
    }

    private fun bindCarouselHolder(holder: CarouselViewHolder, position: Int) {
        // The item is nullable only because the list is, so every field read below falls back to a
        // default or hides its view.
        val item = items?.get(position)

        // A null heading is written as empty text, so a recycled holder does not keep the previous
        // card's heading.
        holder.getHeadingView().text = item?.heading ?: ""

        // The placeholder drawable is passed as the fallback image for a missing or failed URL.
        ViewUtils.loadImage(holder.getThumbnail(), item?.imgUrl, R.drawable.course_placeholder)

        holder.getCenterThumb()?.let { iv ->
            val url = item?.iconUrl
            // Null and empty URLs are treated alike. Visibility is set in both branches because
            // holders are reused across positions.
            if (url.isNullOrEmpty()) {
                iv.visibility = View.GONE
            } else {
                iv.visibility = View.VISIBLE
                ViewUtils.loadIcon(iv, item?.iconUrl)
            }
        }

        holder.getTitleIcon()?.let { icon ->
            val url = item?.headingIconUrl
            if (url.isNullOrEmpty()) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
                ViewUtils.loadIcon(icon, item?.headingIconUrl)
            }
        }

        // The label shows only when the tag and its heading are both non-null. For example, a tag
        // with colors but a null heading hides the whole container.
        val tag = item?.tag
        if (tag != null && tag.heading != null) {
            // The triangle uses the same `#FF5454` fallback as the label text background, so the
            // two pieces match when the tag gives no colors.
            val triangleDrawable = AppUtils.getDrawableById(R.drawable.bg_left_label_triangle, mContext)
            ViewUtils.setTintedBackgroundHex(
                triangleDrawable,
                holder.getLeftLabelTriangle(),
                tag.bgTriangleColor,
                "#FF5454"
            )

            // Visibility is made explicit here as well, because a recycled holder may have had the
            // container hidden.
            holder.getLeftLabelContainer().visibility = View.VISIBLE
            holder.getLeftLabelText().text = tag.heading
            ViewUtils.setTextColorHex(holder.getLeftLabelText(), tag.color, "#ffffff")
            ViewUtils.setBackgroundColorHex(holder.getLeftLabelText(), tag.bgColor, "#FF5454")
        } else {
            holder.getLeftLabelContainer().visibility = View.GONE
        }

        // Each slot is bound on its own, so a card with only `emblem2` shows only the second
        // container.
        bindEmblem(item?.emblem1, holder.getLabel1Icon(), holder.getLabel1Text(), holder.getLabelContainer1())
        bindEmblem(item?.emblem2, holder.getLabel2Icon(), holder.getLabel2Text(), holder.getLabelContainer2())
        bindEmblem(item?.emblem3, holder.getLabel3Icon(), holder.getLabel3Text(), holder.getLabelContainer3())
    }

    /**
     * A non-null model shows the container, and the text and icon are then toggled independently.
     * The container's background is tinted only in the text branch, so an emblem with only an icon
     * keeps whatever background `ll` already has.
     */
    fun bindEmblem(
        model: EmblemModel?, iv: ImageView, tv: TextView, ll: LinearLayout
    ) {
        if (model != null) {
            ll.visibility = View.VISIBLE
            // `?: ""` lets `isEmpty` treat a null text the same as an empty one.
            if (TextUtils.isEmpty(model.text ?: "")) {
                tv.visibility = View.GONE
            } else {
                tv.visibility = View.VISIBLE
                tv.text = model.text
                ViewUtils.setTextColorHex(tv, model.color, "#333333")
                // This recolors the container's existing background drawable in place. A null
                // `bgColor` becomes white.
                ViewUtils.setDrawableColor(
                    ll.background,
                    Color.parseColor(model.bgColor ?: "#FFFFFF")
                )
            }

            if (TextUtils.isEmpty(model.icon ?: "")) {
                iv.visibility = View.GONE
            } else {
                iv.visibility = View.VISIBLE
                // No placeholder is passed, unlike the card thumbnail.
                ViewUtils.loadImage(iv, model.icon, null)
            }
        } else {
            // Only the container is hidden. The icon and text keep their last visibility until a
            // later non-null model resets them.
            ll.visibility = View.GONE
        }
    }

    /**
     * Declared `inner` so the click handlers can read the adapter's `items`, `mContext`,
     * `sourceName` and `cacheKey`.
     */
    inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view is looked up once, when the holder is created, rather than on each bind.
         */
        private val heading: TextView = itemView.findViewById(R.id.tv_heading)
        private val leftLabel: TextView = itemView.findViewById(R.id.tv_left_label)
        private val leftLabelTriangle: ImageView =
            itemView.findViewById(R.id.iv_left_label_triangle)
        private val leftLabelContainer: LinearLayout =
            itemView.findViewById(R.id.ll_left_label)
        private val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        private val titleIcon: ImageView = itemView.findViewById(R.id.iv_title_icon)
        private var centerThumb: ImageView = itemView.findViewById(R.id.iv_center_thumb)

        // Three emblem containers
        private val labelContainer1: LinearLayout = itemView.findViewById(R.id.ll_label_container1)
        private val label1Icon: ImageView = itemView.findViewById(R.id.iv_label_1)
        private val label1Text: TextView = itemView.findViewById(R.id.tv_label_1)

        private val labelContainer2: LinearLayout = itemView.findViewById(R.id.ll_label_container2)
        private val label2Icon: ImageView = itemView.findViewById(R.id.iv_label_2)
        private val label2Text: TextView = itemView.findViewById(R.id.tv_label_2)

        private val labelContainer3: LinearLayout = itemView.findViewById(R.id.ll_label_container3)
        private val label3Icon: ImageView = itemView.findViewById(R.id.iv_label_3)
        private val label3Text: TextView = itemView.findViewById(R.id.tv_label_3)

        fun getHeadingView(): TextView {
            return heading
        }

        fun getLeftLabelText(): TextView {
            return leftLabel
        }

        fun getLeftLabelTriangle(): ImageView {
            return leftLabelTriangle
        }

        fun getLeftLabelContainer(): LinearLayout {
            return leftLabelContainer
        }

        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getTitleIcon(): ImageView {
            return titleIcon
        }

        fun getCenterThumb(): ImageView {
            return centerThumb
        }

        // Emblem accessors
        fun getLabelContainer1(): LinearLayout = labelContainer1
        fun getLabel1Icon(): ImageView = label1Icon
        fun getLabel1Text(): TextView = label1Text

        fun getLabelContainer2(): LinearLayout = labelContainer2
        fun getLabel2Icon(): ImageView = label2Icon
        fun getLabel2Text(): TextView = label2Text

        fun getLabelContainer3(): LinearLayout = labelContainer3
        fun getLabel3Icon(): ImageView = label3Icon
        fun getLabel3Text(): TextView = label3Text

        /**
         * Listeners are attached once per holder, not per bind. Each handler resolves its item
         * when the click happens.
         */
        init {
            itemView.setOnClickListener {
                onItemClick(this)
            }

            // Only the third emblem container gets a click listener. The first two emblems have
            // none.
            labelContainer3.setOnClickListener {
                onEmblem3Click(this)
            }

            titleIcon.setOnClickListener {
                onHeadingIconClick(this)
            }
        }

        private fun onHeadingIconClick(holder: CarouselViewHolder) {
            // Uses `adapterPosition` at click time, so the item matches the holder's current
            // binding rather than the position it was created for.
            val item = items?.get(holder.adapterPosition)
            item?.headingIconDeeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }

        private fun onEmblem3Click(holder: CarouselViewHolder) {
            val item = items?.get(holder.adapterPosition)
            item?.emblem3?.deeplink?.let {
                // This writes a click source built from `sourceName` and `cacheKey` onto the
                // item's deeplink object before opening it. Only this handler uses those two
                // constructor values.
                it.clickSource = ViewUtils.buildClickSource(sourceName, cacheKey)
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }

        private fun onItemClick(holder: CarouselViewHolder) {
            val item = items?.get(holder.adapterPosition)
            item?.deeplink?.let {
                // Opens the card's own deeplink, passing an explicit null as the third argument.
                // Nothing happens when the item or its deeplink is null.
                DeeplinkNavigator.openDeeplink(mContext, it, null)
            }
        }
    }
}
