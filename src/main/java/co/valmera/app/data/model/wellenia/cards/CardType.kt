package co.valmera.app.data.model.wellenia.cards

import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseDataModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel

/**
 * The card kinds of the home feed: the [key] the server sends as a card's type and the model its
 * payload is read into. The ordinal is the feed's view type.
 */
enum class CardType(val key: String, val payloadClass: Class<*>) {
    EMPTY("EMPTY", CardResponseModel::class.java),
    FIXED("FIXED", FixedModel::class.java),
    INFO_1("INFO_1", InfoTwoModel::class.java),
    INFO_2("INFO_2", InfoTwoModel::class.java),
    EMPTY_RESOURCE("EMPTY_RESOURCE", CardResponseModel::class.java),
    MY_DOWNLOAD_FIXED("MY_DOWNLOAD_FIXED", DynamicCardCommonDataModel::class.java),
    SHARE_NEW("SHARE_NEW", ShareCardModel::class.java),
    SHARE_PLAIN("SHARE_PLAIN", ShareCardModel::class.java),
    SHARE("SHARE", ShareCardModel::class.java),
    EZ_CREDIT("EZ_CREDIT", EzCredCardModel::class.java),
    FEEDBACK_CONTENT_RATING("FEEDBACK_CONTENT_RATING", CourseFeedbackModel::class.java),
    WEBVIEW("WEBVIEW", WebViewModel::class.java),
    WEBVIEW_V2("WEBVIEW_V2", WebViewModel::class.java),
    STATS("STATS", StatsCardModel::class.java),
    STATS_TILES("STATS_TILES", StatsTilesData::class.java),
    STATS_TILES_HORIZONTAL("STATS_TILES_HORIZONTAL", StatsTilesData::class.java),
    EXAM_CATEGORIES("EXAM_CATEGORIES", ActionCarouselModel::class.java),
    ACTION_CAROUSEL("ACTION_CAROUSEL", ActionCarouselModel::class.java),
    CAROUSEL_CARDS_WITH_TEXT_1("CAROUSEL_CARDS_WITH_TEXT_1", CarouselCardsWithTextModel::class.java),
    CAROUSEL_CARDS_WITH_TEXT_2("CAROUSEL_CARDS_WITH_TEXT_2", CarouselCardsWithTextModel::class.java),
    CAROUSEL_CARDS_WITH_TEXT_3("CAROUSEL_CARDS_WITH_TEXT_3", CarouselCardsWithTextModel::class.java),
    CONTENT_CAROUSEL("CONTENT_CAROUSEL", ContentCarouselModel::class.java),
    COURSE_LISTING_FILTER_SORT_1("COURSE_LISTING_FILTER_SORT_1", CourseListingCardModel::class.java),
    KYC_VIDEOS("KYC_VIDEOS", KycVideoModel::class.java),
    INFO_3("INFO_3", PurchaseCourseDataModel::class.java),
    IMAGE_CAROUSEL_TITLE_TAG("IMAGE_CAROUSEL_TITLE_TAG", CarouselFeaturedCardModel::class.java),
    CAROUSEL_PURCHASE_V2("CAROUSEL_PURCHASE_V2", DynamicCardCommonDataModel::class.java),
    CTA_CARD_LIST("CTA_CARD_LIST", DynamicCardCommonDataModel::class.java),
    CAROUSEL_EVENTS("CAROUSEL_EVENTS", CarouselEventsModel::class.java),
    COURSE_IMAGE_CAROUSEL_V2("COURSE_IMAGE_CAROUSEL_V2", DynamicCardCommonDataModel::class.java),
    RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW("RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW", DynamicCardCommonDataModel::class.java),
    CAROUSEL_CATEGORIES("CAROUSEL_CATEGORIES", DynamicCardCommonDataModel::class.java),
    INFO_4("INFO_4", DynamicCardCommonDataModel::class.java),
    GAMES("GAMES", GamesModel::class.java),
    INLINE_VIDEO("INLINE_VIDEO", InlineVideoModel::class.java),
    YOUR_SCHEDULE("YOUR_SCHEDULE", DynamicMyScheduleCardDataModel::class.java),
    VIEW_ALL_CARD_LIST("VIEW_ALL_CARD_LIST", DynamicCardCommonDataModel::class.java),
    CAROUSEL_CARDS_WITH_TEXT_4_ANNOUNCEMENT("CAROUSEL_CARDS_WITH_TEXT_4_ANNOUNCEMENT", CarouselCardsWithTextModel::class.java),
    BANNER_CAROUSEL("BANNER_CAROUSEL", ContentCarouselModel::class.java),
    BUY_NOW_PAYMENT_CARD("BUY_NOW_PAYMENT_CARD", DynamicCardCommonDataModel::class.java),
    CAROUSEL_FEATURED_NEW("CAROUSEL_FEATURED_NEW", co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselFeaturedNewModel::class.java),
    CONTINUE("CONTINUE", co.valmera.app.data.model.wellenia.continueLearning.ContinueLearningModel::class.java),
    COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG("COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG", CarouselFeaturedCardModel::class.java),
    FEEDBACK_OPTIONS("FEEDBACK_OPTIONS", co.valmera.app.data.model.wellenia.feedbackOptions.FeedbackOptionsCardModel::class.java),
    LISTING_WITHOUT_FILTER_SORT("LISTING_WITHOUT_FILTER_SORT", co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel::class.java),

    LIVE_SESSION("LIVE_SESSION", co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModel::class.java),
    ONBOARDING("ONBOARDING", co.valmera.app.data.model.wellenia.onboarding.OnboardingModel::class.java),
    STAGGERED_TEXT("STAGGERED_TEXT", co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextModel::class.java),
    STATS_TILES_V2("STATS_TILES_V2", StatsTilesData::class.java),
    TEXT_LIST("TEXT_LIST", co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardModel::class.java),
    CAROUSEL_CARDS_WITH_TEXT_4("CAROUSEL_CARDS_WITH_TEXT_4", co.valmera.app.data.model.wellenia.liveClasses.UpcomingLiveCardsModel::class.java),
    COURSE_BANNER_CAROUSEL("COURSE_BANNER_CAROUSEL", DynamicCardCommonDataModel::class.java),
    PAYMENT_CAROUSEL("PAYMENT_CAROUSEL", co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterModel::class.java);

    companion object {
        @JvmStatic
        fun of(key: String?): CardType? = entries.firstOrNull { it.key == key }
    }
}
