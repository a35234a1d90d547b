package app.wellenia.base

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.DeeplinkNavigator
import com.google.android.material.tabs.TabLayout

/**
 * Base of every home-screen card holder. A card's layout carries the views of its kind under the
 * ids below (a view a card lacks is null); the holder binds the card's payload to them.
 * [viewType] is the card kind the feed adapter created the holder for.
 *
 * Holders written at different times reach the same views as properties, as functions or as
 * getters; all three forms are kept here and give the same view.
 */
abstract class BaseCardViewHolder(itemView: View, private val viewType: Int, mContext: Context) :
    RecyclerView.ViewHolder(itemView) {

    @get:JvmName("contextValue")
    val context: Context = mContext

    /** The card's place in the feed, as the analytics events report it. */
    var sectionId: Int = -1

    /** The screen the feed stands on, as the analytics events report it. */
    var screenName: String? = null

    @get:JvmName("activityValue")
    val activity: Context get() = context

    /** Binds the card; holders that override bindData instead are bound through it. */
    open fun bind(option: WelleNiaModel) {
        bindData(option)
    }

    open fun bindData(option: WelleNiaModel) {
    }

    private fun <T : View> find(id: Int): T? = itemView.findViewById(id)

    // Views as properties.
    @get:JvmName("recyclerViewValue") val recyclerView: RecyclerView? get() = find(R.id.rv_cards)
    val leftArrow: View? get() = find(R.id.iv_left_arrow)
    val rightArrow: View? get() = find(R.id.iv_right_arrow)
    @get:JvmName("headingViewValue") val headingView: TextView? get() = find(R.id.tv_heading)
    val subHeadingView: TextView? get() = find(R.id.tv_sub_heading)
    @get:JvmName("imageViewValue") val imageView: ImageView? get() = find(R.id.iv_image)
    @get:JvmName("ctaViewValue") val ctaView: TextView? get() = find(R.id.tv_cta)
    var emblemView: TextView? = find(R.id.tv_emblem)
    val titleView: TextView? get() = find(R.id.tv_card_title)
    val subtitleView: TextView? get() = find(R.id.tv_sub_heading)
    val clickView: View? get() = find(R.id.cl_root) ?: itemView
    val backgroundView: View? get() = find(R.id.cl_root) ?: itemView
    val bgImageView: ImageView? get() = find(R.id.iv_bg_image)
    @Suppress("PropertyName")
    val ImageView_backgroundImage: ImageView? get() = find(R.id.iv_bg_image)
    @get:JvmName("iconViewValue") val iconView: ImageView? get() = find(R.id.iv_icon)
    @get:JvmName("tabLayoutValue") val tabLayout: TabLayout? get() = find(R.id.tab_layout)
    @get:JvmName("viewPagerValue") val viewPager: ViewPager? get() = find(R.id.view_pager)
    val cardsTabLayout: TabLayout? get() = find(R.id.tab_layout_cards)
    @get:JvmName("rootLayoutValue") val rootLayout: View? get() = find(R.id.cl_root) ?: itemView

    // Views as functions.
    fun recyclerView(): RecyclerView? = recyclerView
    fun context(): Context = context
    fun cardContext(): Context = context
    fun headingView(): TextView? = headingView
    fun descriptionView(): TextView? = find(R.id.tv_description)
    fun viewAllView(): TextView? = find(R.id.tv_view_all)
    fun tabLayout(): TabLayout? = tabLayout
    fun viewPager(): ViewPager? = viewPager
    fun imageView(): ImageView? = imageView
    fun mainImageView(): ImageView? = imageView
    fun iconView(): ImageView? = iconView
    fun rootLayout(): View? = rootLayout
    fun ctaView(): View? = find(R.id.ll_cta)
    fun ctaTextView(): TextView? = ctaView
    fun ctaIconView(): ImageView? = find(R.id.iv_cta_icon)
    fun backgroundImageView(): ImageView? = bgImageView
    fun headingIconView(): ImageView? = find(R.id.iv_heading_icon)
    fun emblemIconView(): ImageView? = find(R.id.iv_emblem_icon)
    fun emblemTextView(): TextView? = emblemView
    fun headingTextView(): TextView? = headingView
    fun headTextView(): TextView? = headingView
    fun subHeadTextView(): TextView? = subHeadingView
    fun subHeadingTextView(): TextView? = subHeadingView
    fun secondHeadingTextView(): TextView? = find(R.id.tv_second_heading)
    fun emblemOneTextView(): TextView? = find(R.id.tv_emblem_one)
    fun emblemOneIconView(): ImageView? = find(R.id.iv_emblem_one)
    fun emblemTwoTextView(): TextView? = find(R.id.tv_emblem_two)
    fun emblemTwoIconView(): ImageView? = find(R.id.iv_emblem_two)
    fun errorView(): View? = find(R.id.ll_error)
    fun contentView(): View? = find(R.id.ll_content)
    fun noDataView(): View? = find(R.id.ll_no_data)
    fun scheduleTabLayout(): TabLayout? = find(R.id.tab_layout_schedule)
    fun scheduleViewPager(): ViewPager? = find(R.id.view_pager_schedule)

    /** The card kind (the feed's view type). */
    fun cardType(): Int = viewType

    /** The kind of feed the card stands in, sent as the analytics screen id. */
    fun sourceScreen(): Int = viewType

    fun adapterPosition(): Int = bindingAdapterPosition
    fun itemPosition(): Int = bindingAdapterPosition
    fun cardPosition(): Int = bindingAdapterPosition

    // Views as getters.
    fun getRecyclerView(): RecyclerView? = recyclerView
    fun getContext(): Context = context
    fun getCardContext(): Context = context
    fun getCardViewType(): Int = viewType
    fun getImageView(): ImageView? = imageView
    fun getCtaView(): View? = ctaView()
    fun getCtaTextView(): TextView? = ctaView
    fun getHeadingTextView(): TextView? = headingView
    fun getSubHeadingTextView(): TextView? = subHeadingView
    fun getBackgroundImageView(): ImageView? = bgImageView
    fun getViewAllView(): TextView? = viewAllView()
    fun getCardLayout(): View? = rootLayout

    fun setEmblemTextView(view: TextView?) {
        emblemView = view
    }

    /** The card's title above it; hidden when there is none. */
    fun setTitle(title: String?) {
        titleView?.text = title
        titleView?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setCardTitle(title: String?) = setTitle(title)

    /**
     * The "view all" link beside the title: its text, and a tap opens its deeplink; hidden without
     * a text. With a [heading], the heading is shown above the card too.
     */
    fun setViewAll(viewAll: CTAModel?, heading: String? = null) {
        heading?.let { headingView?.text = it }
        val view = viewAllView() ?: return
        view.text = viewAll?.text
        view.visibility = if (viewAll?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.setOnClickListener { viewAll?.deeplink?.let { DeeplinkNavigator.openDeeplink(context, it) } }
    }

    fun setViewAllCta(viewAll: CTAModel?) = setViewAll(viewAll)

    fun setHeading(heading: String?, textColor: String? = null) {
        val view = headingView ?: return
        view.text = heading
        view.visibility = if (heading.isNullOrEmpty()) View.GONE else View.VISIBLE
        parseColor(textColor)?.let { view.setTextColor(it) }
    }

    fun setDescription(description: String?, textColor: String? = null) {
        val view = descriptionView() ?: return
        view.text = description
        view.visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        parseColor(textColor)?.let { view.setTextColor(it) }
    }

    /** The card's call to action: its text and colour, and a tap opens its deeplink. */
    fun setCta(cta: CTAModel?) {
        val view = ctaView ?: return
        view.text = cta?.text
        view.visibility = if (cta?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        parseColor(cta?.color)?.let { view.setTextColor(it) }
        (ctaView() ?: view).setOnClickListener { cta?.deeplink?.let { DeeplinkNavigator.openDeeplink(context, it) } }
    }

    fun setActionButton(cta: CTAModel?) = setCta(cta)

    fun bindCta(cta: CTAModel?) = setCta(cta)

    /** The pager's page dots show only when there is more than one page. */
    fun setPageCount(count: Int) {
        tabLayout?.visibility = if (count > 1) View.VISIBLE else View.GONE
    }

    fun setTotalCount(count: Int) = setPageCount(count)

    fun setScheduleCount(count: Int) {
        scheduleTabLayout()?.visibility = if (count > 1) View.VISIBLE else View.GONE
    }

    fun createLayoutManager(context: Context): LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    fun getHorizontalLayoutManager(context: Context): LinearLayoutManager = createLayoutManager(context)

    fun getVerticalLayoutManager(context: Context): LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    fun createGridLayoutManager(context: Context, spanCount: Int): GridLayoutManager =
        GridLayoutManager(context, spanCount)

    private fun parseColor(color: String?): Int? =
        color?.takeIf { it.isNotEmpty() }?.let { runCatching { android.graphics.Color.parseColor(it) }.getOrNull() }
}
