package app.cards

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.upcominglive.UpcomingLiveAdapter2
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import app.wellenia.holders.ActionCarouselViewHolder
import app.wellenia.holders.AdapterCardHolder
import app.wellenia.holders.ActionGridViewHolder
import app.wellenia.holders.CarouselEventsCardHolder
import app.wellenia.holders.CarouselPagerViewHolder
import app.wellenia.holders.CarouselRecyclerViewHolder
import app.wellenia.holders.CarouselTabsViewHolder
import app.wellenia.holders.CommonCardViewHolder
import app.wellenia.holders.ContentCarouselCardHolder
import app.wellenia.holders.CourseFeedbackViewHolder
import app.wellenia.holders.CourseListingCardHolder
import app.wellenia.holders.EmptyCardHolder
import app.wellenia.holders.EmptyResourceViewHolder
import app.wellenia.holders.EzCredCardViewHolder
import app.wellenia.holders.FeaturedCarouselViewHolder
import app.wellenia.holders.FixedCardViewHolder
import app.wellenia.holders.GamesCardHolder
import app.wellenia.holders.InfoCardViewHolder
import app.wellenia.holders.InfoCardViewHolder2
import app.wellenia.holders.InlineVideoViewHolder
import app.wellenia.holders.KycVideoViewHolder
import app.wellenia.holders.PurchaseCourseCardHolder
import app.wellenia.holders.SectionCardViewHolder
import app.wellenia.holders.ShareCardViewHolder
import app.wellenia.holders.ShareCardViewHolder2
import app.wellenia.holders.ShareCardViewHolder3
import app.wellenia.holders.StatsCardViewHolder
import app.wellenia.holders.StatsTilesViewHolder
import app.wellenia.holders.StatsTilesViewHolder2
import app.wellenia.holders.YourScheduleCardHolder
import app.wellenia.holders.WebViewHolder
import app.wellenia.holders.WebViewV2Holder
import app.wellenia.viewholders.CardListViewHolder
import app.wellenia.viewholders.FooterCardViewHolder
import app.wellenia.viewholders.GridCardViewHolder
import app.wellenia.viewholders.TabbedBannerViewHolder
import app.wellenia.viewholders.TabbedCardViewHolder
import app.wellenia.viewholders.ViewAllCardListViewHolder
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselFeaturedNewModel
import co.valmera.app.data.model.wellenia.continueLearning.ContinueLearningModel
import co.valmera.app.data.model.wellenia.feedbackOptions.FeedbackOptionsCardModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModel
import co.valmera.app.data.model.wellenia.liveClasses.UpcomingLiveCardsModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.wellenia.cards.CardType
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The home feed: one row per card, each built by the holder of its card type on that type's
 * layout. A card of a type the app does not know gets an empty row.
 */
class WelleNiaCardsAdapter(
    private val context: Context,
    private val callback: AdapterCallback,
    private val screenName: String?
) : RecyclerView.Adapter<BaseCardViewHolder>() {

    private val items = ArrayList<WelleNiaModel>()

    /** The live card's "view all": its classes under day headers in a sheet; a class's go-live opens its CTA. */
    private fun showUpcomingLive(items: List<UpcomingLiveModel>) {
        val sheet = BottomSheetDialog(context)
        val adapter = UpcomingLiveAdapter2(object : UpcomingLiveAdapter2.UpcomingLiveListener {
            override fun onDotMenuClick(view: View, item: UpcomingLiveModel, position: Int) {}
            override fun onEditClick(item: UpcomingLiveModel, position: Int) {}
            override fun onItemClick(item: UpcomingLiveModel, position: Int) {
                sheet.dismiss()
                item.liveCard?.cta?.deeplink?.let { callback.onDeeplinkClicked(it, null) }
            }
        }, callback.getDataManager().currentUser?.type, false)
        sheet.setContentView(RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter })
        adapter.updateList(true, ArrayList(items))
        sheet.show()
    }

    fun setItems(cards: List<WelleNiaModel>) {
        items.clear()
        items.addAll(cards)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        (CardType.of(items[position].type) ?: CardType.EMPTY).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)
        fun horizontal() = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        fun vertical() = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        return when (CardType.entries[viewType]) {
            CardType.EMPTY -> EmptyCardHolder(inflate(R.layout.card_empty), viewType, context)
            CardType.FIXED -> FixedCardViewHolder(inflate(R.layout.card_fixed), viewType, context)
            CardType.INFO_1 -> InfoCardViewHolder(inflate(R.layout.card_info), viewType, context, items)
            CardType.INFO_2 -> InfoCardViewHolder2(inflate(R.layout.card_info_2), viewType, context, items)
            CardType.EMPTY_RESOURCE -> EmptyResourceViewHolder(inflate(R.layout.card_empty_resource), viewType, context)
            CardType.MY_DOWNLOAD_FIXED -> CommonCardViewHolder(inflate(R.layout.card_common), viewType, context)
            CardType.SHARE_NEW -> ShareCardViewHolder(inflate(R.layout.card_share), viewType, context, items)
            CardType.SHARE_PLAIN -> ShareCardViewHolder2(inflate(R.layout.card_share_2), viewType, context)
            CardType.SHARE -> ShareCardViewHolder3(inflate(R.layout.card_share_3), viewType, context, items)
            CardType.EZ_CREDIT -> EzCredCardViewHolder(inflate(R.layout.card_ez_cred), viewType, context, items)
            CardType.FEEDBACK_CONTENT_RATING -> CourseFeedbackViewHolder(inflate(R.layout.card_course_feedback), viewType, context, items) { position, _ ->
                notifyItemChanged(position)
            }
            CardType.WEBVIEW -> WebViewHolder(inflate(R.layout.card_webview), viewType, context, ::updateWebViewHeight)
            CardType.WEBVIEW_V2 -> WebViewV2Holder(inflate(R.layout.card_webview_v2), viewType, context, ::updateWebViewHeight)
            CardType.STATS -> StatsCardViewHolder(inflate(R.layout.card_stats), viewType, context)
            CardType.STATS_TILES -> StatsTilesViewHolder(inflate(R.layout.card_stats_tiles), viewType, context, screenName)
            CardType.STATS_TILES_HORIZONTAL -> StatsTilesViewHolder2(inflate(R.layout.card_stats_tiles_2), viewType, context)
            CardType.EXAM_CATEGORIES -> ActionGridViewHolder(inflate(R.layout.card_action_grid), viewType, context, screenName)
            CardType.ACTION_CAROUSEL -> ActionCarouselViewHolder(inflate(R.layout.card_action_carousel), viewType, context, screenName)
            CardType.CAROUSEL_CARDS_WITH_TEXT_1 -> CarouselTabsViewHolder(inflate(R.layout.card_carousel_tabs), viewType, context)
            CardType.CAROUSEL_CARDS_WITH_TEXT_2 -> CarouselPagerViewHolder(inflate(R.layout.card_carousel_pager), viewType, context)
            CardType.CAROUSEL_CARDS_WITH_TEXT_3 -> CarouselRecyclerViewHolder(inflate(R.layout.card_carousel_recycler), viewType, context)
            CardType.CONTENT_CAROUSEL -> ContentCarouselCardHolder(inflate(R.layout.card_content_carousel), viewType, context)
            CardType.COURSE_LISTING_FILTER_SORT_1 -> CourseListingCardHolder(inflate(R.layout.card_course_listing), viewType, context, screenName, callback)
            CardType.KYC_VIDEOS -> KycVideoViewHolder(inflate(R.layout.card_kyc_video), viewType, context, items)
            CardType.INFO_3 -> PurchaseCourseCardHolder(inflate(R.layout.card_purchase_course), viewType, context)
            CardType.IMAGE_CAROUSEL_TITLE_TAG -> FeaturedCarouselViewHolder(inflate(R.layout.card_featured_carousel), viewType, context, screenName, callback)
            CardType.CAROUSEL_PURCHASE_V2 -> TabbedCardViewHolder(inflate(R.layout.card_tabbed), viewType, context, callback)
            CardType.CTA_CARD_LIST -> CardListViewHolder(inflate(R.layout.card_list), viewType, context, callback)
            CardType.CAROUSEL_EVENTS -> CarouselEventsCardHolder(inflate(R.layout.card_content_carousel), viewType, context)
            CardType.COURSE_IMAGE_CAROUSEL_V2 -> GridCardViewHolder(inflate(R.layout.card_course_grid), viewType, context, callback)
            CardType.RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW -> FooterCardViewHolder(inflate(R.layout.card_footer), viewType, context, callback)
            CardType.CAROUSEL_CATEGORIES -> SectionCardViewHolder(inflate(R.layout.card_section), viewType, context, screenName, callback)
            CardType.INFO_4 -> TabbedBannerViewHolder(inflate(R.layout.card_tabbed_banner), viewType, context, callback)
            CardType.GAMES -> GamesCardHolder(inflate(R.layout.card_games), viewType, context, items)
            CardType.INLINE_VIDEO -> InlineVideoViewHolder(inflate(R.layout.card_inline_video), viewType, context)
            CardType.YOUR_SCHEDULE -> YourScheduleCardHolder(inflate(R.layout.card_your_schedule), viewType, context, callback)
            CardType.VIEW_ALL_CARD_LIST -> ViewAllCardListViewHolder(inflate(R.layout.card_view_all_list), viewType, context)
            CardType.CAROUSEL_CARDS_WITH_TEXT_4_ANNOUNCEMENT -> AdapterCardHolder(inflate(R.layout.card_carousel_pager), viewType, context) { option ->
                val model = option.data?.data as? CarouselCardsWithTextModel
                setTitle(model?.title)
                setViewAll(model?.viewAll)
                AnnouncementCarouselAdapter(context(), model?.cards, screenName, adapterPosition())
            }
            CardType.BANNER_CAROUSEL -> AdapterCardHolder(inflate(R.layout.card_content_carousel), viewType, context, horizontal()) { option ->
                val model = option.data?.data as? ContentCarouselModel
                setTitle(model?.title)
                setViewAll(model?.viewAll)
                BannerCarouselAdapter(context(), model?.images, model?.title, screenName, option.cacheKey, callback, adapterPosition())
            }
            CardType.BUY_NOW_PAYMENT_CARD -> AdapterCardHolder(inflate(R.layout.card_carousel_pager), viewType, context) { option ->
                val model = option.data?.data as? DynamicCardCommonDataModel
                setTitle(model?.title)
                BuyNowPaymentCardAdapter(context(), model?.cards, callback, screenName, cardType()).apply { setSourceName(model?.title) }
            }
            CardType.CAROUSEL_FEATURED_NEW -> AdapterCardHolder(inflate(R.layout.card_content_carousel), viewType, context, horizontal()) { option ->
                val model = option.data?.data as? CarouselFeaturedNewModel
                setTitle(model?.title)
                setViewAll(model?.viewAll)
                CarouselAdapter(context(), model?.cards, option.cacheKey.orEmpty(), screenName).apply { sectionTitle = model?.title }
            }
            CardType.CONTINUE -> AdapterCardHolder(inflate(R.layout.card_carousel_pager), viewType, context) { option ->
                val model = option.data?.data as? ContinueLearningModel
                setTitle(model?.title)
                setViewAll(model?.viewAll)
                ContinueLearningAdapter(context(), model?.items, option.cacheKey, adapterPosition()).apply { setTag(model?.title) }
            }
            CardType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> AdapterCardHolder(inflate(R.layout.card_content_carousel), viewType, context, horizontal()) { option ->
                val model = option.data?.data as? CarouselFeaturedCardModel
                setTitle(model?.title)
                setViewAll(model?.viewAll)
                FeaturedCoursesAdapter(context(), model?.images, cardType(), screenName, option.cacheKey, callback, adapterPosition())
                    .apply { setSourceTitle(model?.title) }
            }
            // A tapped option flips and the options are bound again, so that the others lock once
            // the most that may be picked are picked.
            CardType.FEEDBACK_OPTIONS -> AdapterCardHolder(inflate(R.layout.card_content_carousel), viewType, context, horizontal()) { option ->
                val model = option.data?.data as? FeedbackOptionsCardModel
                setTitle(model?.title)
                val options = model?.options
                FeedbackOptionsAdapter(
                    context(), options, { _, _ -> bind(option) }, options?.count { it.isSelected } ?: 0,
                    model?.maxSelection ?: 0, model?.isDisabled ?: false, option.cacheKey, adapterPosition()
                )
            }
            CardType.LISTING_WITHOUT_FILTER_SORT -> AdapterCardHolder(inflate(R.layout.card_content_carousel), viewType, context, vertical()) { option ->
                val model = option.data?.data as? ListingWithoutFilterModel
                setTitle(model?.title)
                setViewAll(model?.viewAll)
                ListingWithoutFilterAdapter(context(), model?.items, adapterPosition())
            }
            CardType.LIVE_SESSION -> AdapterCardHolder(inflate(R.layout.card_tabbed_banner), viewType, context) { option ->
                val data = option.data?.data as? LiveClassesModel
                setHeading(data?.heading, data?.headingColor)
                LiveClassesAdapter(context, data?.items, callback, screenName, sectionId).apply { setHeading(data?.heading) }
            }
            CardType.ONBOARDING -> AdapterCardHolder(inflate(R.layout.card_stats_tiles), viewType, context, vertical()) { option ->
                val data = option.data?.data as? OnboardingModel
                setTitle(data?.title)
                setViewAll(data?.viewAll)
                ProgressTrackAdapter(context, data?.tracks)
            }
            CardType.STAGGERED_TEXT -> AdapterCardHolder(inflate(R.layout.card_stats_tiles), viewType, context,
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)) { option ->
                val data = option.data?.data as? StaggeredTextModel
                setTitle(data?.title)
                setViewAll(data?.viewAll)
                StaggeredTextAdapter(context, data?.items, screenName, option.cacheKey, sectionId)
            }
            CardType.STATS_TILES_V2 -> AdapterCardHolder(inflate(R.layout.card_stats_tiles), viewType, context, GridLayoutManager(context, 2)) { option ->
                val data = option.data?.data as? StatsTilesData
                setTitle(data?.title)
                setViewAll(data?.viewAll)
                StatsTilesAdapter2(context, screenName, sectionId).apply {
                    updateData(data?.statsTilesItem, data?.title, data?.layoutVersion ?: -1)
                    setLabel(data?.title)
                }
            }
            CardType.TEXT_LIST -> AdapterCardHolder(inflate(R.layout.card_stats_tiles), viewType, context, vertical()) { option ->
                val data = option.data?.data as? CourseListingCardModel
                setTitle(data?.title)
                setViewAll(data?.viewAll)
                TextListAdapter(context, data?.items, option.cacheKey, sectionId).also { it.screenName = screenName }
            }
            CardType.CAROUSEL_CARDS_WITH_TEXT_4 -> AdapterCardHolder(inflate(R.layout.card_carousel_pager), viewType, context) { option ->
                val data = option.data?.data as? UpcomingLiveCardsModel
                setTitle(data?.title)
                setViewAll(data?.viewAll)
                viewAllView()?.setOnClickListener { showUpcomingLive(data?.items.orEmpty()) }
                UpcomingLiveCardsAdapter(context, data?.items, data?.showFacultyName == true, data?.isTrial == true, option.cacheKey, sectionId)
            }
            CardType.COURSE_BANNER_CAROUSEL -> app.wellenia.viewholders.BannerPagerViewHolder(inflate(R.layout.card_tabbed_banner), viewType, context, callback)
            CardType.PAYMENT_CAROUSEL -> AdapterCardHolder(inflate(R.layout.card_stats_tiles), viewType, context, horizontal()) { option ->
                val data = option.data?.data as? ListingWithoutFilterModel
                setTitle(data?.title)
                setViewAll(data?.viewAll)
                PaymentCardAdapter(context, data?.items, option.cacheKey, sectionId).apply { updateLabel(data?.title) }
            }
        }
    }

    /** A web page card's page asked for a new height (in dp); it comes on the page's thread. */
    private fun updateWebViewHeight(position: Int, height: Int) {
        Handler(Looper.getMainLooper()).post {
            val model = items.getOrNull(position)?.data?.data as? WebViewModel ?: return@post
            model.height = height
            notifyItemChanged(position)
        }
    }

    /** A schedule card's tab was chosen: the card that holds it shows that tab. */
    fun selectScheduleTab(position: Int, tab: Any?) {
        val index = items.indexOfFirst { (it.data?.data as? DynamicMyScheduleCardDataModel)?.yourScheduleCards?.contains(tab) == true }
        val model = items.getOrNull(index)?.data?.data as? DynamicMyScheduleCardDataModel ?: return
        if (model.index == position) return
        model.index = position
        notifyItemChanged(index)
    }

    override fun onBindViewHolder(holder: BaseCardViewHolder, position: Int) {
        holder.sectionId = position
        holder.screenName = screenName
        holder.bind(items[position])
    }
}
