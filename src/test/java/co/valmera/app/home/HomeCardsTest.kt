package co.valmera.app.home

import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.webengage.sdk.android.WebEngage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity

@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {

    @Test
    fun homeTabShowsTheServersCardsAndACardTapSendsItsEventAndOpensItsDeeplink() {
        AppRunner("tutor").use { runner ->
            // The tutor's cards in the seed; the students' feedback card is not among them.
            val expected = listOf("What's new", "Live classes are here", "See how", "Sell your courses online", "Share now")
            val home = runner.launch().waitFor { it is HomeActivity && runner.texts().containsAll(expected) }
            assertTrue("How was Algebra Basics?" !in runner.texts())
            runner.tap("See how")
            val event = WebEngage.get().analytics().trackedEvents.last()
            assertEquals("info_1_card", event.name)
            assertEquals("home_info_cache", event.attributes["source"])
            val opened = runner.openedDeeplink(home)
            assertEquals("HOME", opened.screen)
        }
    }
    /** Waits for the screen that a tap opened over home and returns the deeplink it was given. */
    private fun AppRunner.openedDeeplink(home: android.app.Activity): DeeplinkModel {
        waitFor { it !== home }
        return current!!.intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel
    }

    @Test
    fun eventCarouselShowsEachEventsStatusAndATapOpensItsDeeplink() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Science fair")
            // A future event with no end shows its date; a past one is completed.
            assertTrue(runner.texts().containsAll(listOf("On 2099-01-10", "Maths olympiad", "Completed")))
            runner.tap("Science fair")
            assertEquals("carousel_events_card", WebEngage.get().analytics().trackedEvents.last().name)
            val opened = runner.openedDeeplink(home)
            assertEquals("events", opened.paramOne)
        }
    }
    @Test
    fun anEventThatStartedBeforeTodayAndEndsLaterIsOngoing() {
        AppRunner("student").use { runner ->
            runner.server.data().getAsJsonArray("homeCards")[13].asJsonObject.getAsJsonObject("data").getAsJsonObject("data")
                .getAsJsonArray("cards")[1].asJsonObject.addProperty("endDate", "2099-01-10")
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Maths olympiad")
            assertTrue("Ongoing" in runner.texts())
        }
    }

    @Test
    fun courseCardShowsItsPriceAndTagsAndATapOpensItsCta() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Top rated courses")
            runner.waitFor { runner.texts().containsAll(listOf("Top rated courses", "Organic chemistry", "Rs 999", "50% off", "BESTSELLER")) }
            runner.tap("Organic chemistry")
            assertEquals("course_image_carousel_v2_card", WebEngage.get().analytics().trackedEvents.last().name)
            val opened = runner.openedDeeplink(home)
            assertEquals("course-21", opened.paramOne)
        }
    }
    @Test
    fun recentlyAddedCardListsItsCoursesAndItsFooterOpensTheFullList() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "See all new courses")
            assertTrue(runner.texts().containsAll(listOf("Recently added", "Thermodynamics", "New", "Rs 499")))
            runner.tap("See all new courses")
            val opened = runner.openedDeeplink(home)
            assertEquals("recent-all", opened.paramOne)
        }
    }

    @Test
    fun sectionCardChipSendsItsEventAndOpensItsDeeplink() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Explore by subject")
            assertTrue(runner.texts().containsAll(listOf("All subjects", "Physics", "Chemistry", "View all")))
            runner.tap("Physics")
            val event = WebEngage.get().analytics().trackedEvents.last()
            assertEquals("carousel_categories_card", event.name)
            assertEquals("physics", event.attributes["subcategory_deeplink_param_one"])
            val opened = runner.openedDeeplink(home)
            assertEquals("physics", opened.paramOne)
        }
    }

    @Test
    fun saleBannerPageShowsItsPricesAndATapOpensItsCta() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Calculus in 30 days")
            assertTrue(runner.texts().containsAll(listOf("Courses on sale", "Coupon SAVE20", "Rs 799", "Rs 999", "20% off", "Buy course")))
            runner.tap("Calculus in 30 days")
            assertEquals("info_4_card", WebEngage.get().analytics().trackedEvents.last().name)
            val opened = runner.openedDeeplink(home)
            assertEquals("course-23", opened.paramOne)
        }
    }

    @Test
    fun gamesCardPickerFillsTheSelectedGameAndPlayOpensIt() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Brain games")
            assertTrue(runner.texts().containsAll(listOf("Play and learn", "Word ladder", "Climb from one word to another", "Play")))
            home.findViewById<androidx.recyclerview.widget.RecyclerView>(co.valmera.app.R.id.picker).smoothScrollToPosition(1)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            runner.waitFor { runner.texts().containsAll(listOf("Number maze", "Find the path that sums to 100")) }
            runner.tap("Play now")
            assertEquals("game-number-maze", runner.openedDeeplink(home).paramOne)
        }
    }

    @Test
    fun inlineVideoCardPlaysItsFirstVideoAndOpensItFullScreen() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Intro to algebra")
            val player = home.findViewById<androidx.media3.ui.PlayerView>(co.valmera.app.R.id.player_exo).player!!
            assertTrue(player.playWhenReady)
            assertEquals("http://localhost:8089/videos/intro-algebra.m3u8", player.currentMediaItem!!.localConfiguration!!.uri.toString())
            home.findViewById<android.view.View>(co.valmera.app.R.id.full_screen_button).performClick()
            val full = runner.waitFor { it is OnlineExoPlayerActivity }
            assertEquals("Intro to algebra", full.title)
        }
    }

    @Test
    fun scheduleCardShowsTheChosenTabsPagesOrItsEmptyState() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "Algebra live class")
            assertTrue(runner.texts().containsAll(listOf("Your schedule", "Live classes", "Assignments", "Chapter 3: quadratic equations", "Remind me")))
            runner.tap("Assignments")
            runner.waitFor { "No Assignments scheduled" in runner.texts() && "Algebra live class" !in runner.texts() }
            runner.tap("Live classes")
            runner.waitFor { "Algebra live class" in runner.texts() }
            runner.tap("Algebra live class")
            assertEquals("live-7", runner.openedDeeplink(home).paramOne)
        }
    }

    @Test
    fun viewAllCardListCardCtaOpensItsDeeplink() {
        AppRunner("student").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
            runner.scrollFeedTo(home, "See all notes")
            assertTrue(runner.texts().containsAll(listOf("Free study notes", "Trigonometry formulas")))
            runner.tap("Open notes")
            assertEquals("notes-trig", runner.openedDeeplink(home).paramOne)
        }
    }

    /** Shows the user's feed, scrolls to [shown]'s first text, checks them, taps [tap]; gives the opened deeplink's paramOne. */
    private fun AppRunner.showsAndOpens(shown: List<String>, tap: String, event: String?): String {
        val home = launch().waitFor { it is HomeActivity && "What's new" in texts() }
        scrollFeedTo(home, shown.first())
        waitFor { texts().containsAll(shown) }
        tap(tap)
        event?.let { assertEquals(it, WebEngage.get().analytics().trackedEvents.last().name) }
        return openedDeeplink(home).paramOne
    }

    @Test
    fun announcementCardShowsItsEmblemsAndATapOpensItsCta() = AppRunner("tutor").use {
        assertEquals("notice-holiday", it.showsAndOpens(listOf("Announcements", "Notice", "Classes are off on Friday", "Today", "From the admin"),
            "Classes are off on Friday", "carousel_cards_with_text_4_announcement_card"))
    }

    @Test
    fun bannerCardTapOpensItsCta() = AppRunner("tutor").use {
        assertEquals("banner-grow", it.showsAndOpens(listOf("Offers for you", "Grow your academy", "Know more"), "Grow your academy", "banner_carousel_card"))
    }

    @Test
    fun buyNowCardTapReportsTheTappedPagesCourse() = AppRunner("student").use {
        assertEquals("course-12", it.showsAndOpens(listOf("Algebra basics full course", "Coupon ALG10 applied", "Rs 449", "Rs 499", "10% off", "Buy now"),
            "Algebra basics full course", "course_overview_drop_card"))
        val event = WebEngage.get().analytics().trackedEvents.last()
        assertEquals("Algebra basics", event.attributes["course_name"])
        assertEquals("12", event.attributes["course_id"])
    }

    @Test
    fun buyNowCardBuyOpensTheCheckoutForTheCardsCourse() = AppRunner("student").use { runner ->
        val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
        runner.scrollFeedTo(home, "Algebra basics full course")
        runner.tap("Buy now")
        val checkout = runner.waitFor { it is CustomCheckoutActivity }.intent
        assertEquals("12", checkout.getStringExtra("PARAM_COURSE_ID"))
        assertEquals("49900", checkout.getStringExtra("PARAM_AMOUNT"))
        assertTrue(checkout.getStringExtra("PARAM_GATEWAY_ORDER_ID")!!.startsWith("order_course_12_"))
    }

    @Test
    fun featuredNewCardEmblemOpensItsDeeplink() = AppRunner("student").use {
        assertEquals("geometry-trial", it.showsAndOpens(listOf("New this week", "Geometry made easy", "NEW", "4.8 rating", "Try free"), "Try free", null))
    }

    @Test
    fun continueLearningCardShowsProgressAndOpensTheContent() = AppRunner("student").use {
        assertEquals("content-vectors-2", it.showsAndOpens(listOf("Continue learning", "Vectors lecture 2", "Physics 11"), "Vectors lecture 2", "continue_card"))
        assertEquals(40, WebEngage.get().analytics().trackedEvents.last().attributes["percentage_progress"])
    }

    @Test
    fun featuredCoursesCardShowsPricesAndOpensTheCourse() = AppRunner("student").use {
        assertEquals("course-51", it.showsAndOpens(listOf("Featured courses", "Biology for NEET", "Rs 2,499", "Rs 2,999", "17% off", "TRENDING"),
            "Biology for NEET", "course_image_carousel_description_tag_card"))
    }

    @Test
    fun listingCardRowOpensTheEnquiry() = AppRunner("tutor").use {
        assertEquals("enquiry-7", it.showsAndOpens(listOf("New enquiries", "Rohan Mehta", "Class 10 maths", "Today", "Call back", "Pending"),
            "Rohan Mehta", "listing_without_filter_sort_card"))
    }

    @Test
    fun feedbackOptionsLockTheOthersOnceTheMostArePicked(): Unit = AppRunner("student").use { runner ->
        val home = runner.launch().waitFor { it is HomeActivity && "What's new" in runner.texts() }
        runner.scrollFeedTo(home, "What should we improve?")
        runner.tap("More practice tests")
        assertEquals("feedback_options_card", WebEngage.get().analytics().trackedEvents.last().name)
        runner.waitFor {
            val found = ArrayList<android.view.View>()
            home.window.decorView.findViewsWithText(found, "Shorter videos", android.view.View.FIND_VIEWS_WITH_TEXT)
            found.isNotEmpty() && !(found[0].parent as android.view.View).isEnabled
        }
    }
}

/** Scrolls the HOME feed card by card until the text shows. */
internal fun AppRunner.scrollFeedTo(activity: android.app.Activity, text: String) {
    val feed = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(co.valmera.app.R.id.rv_home_cards)
    for (position in 0 until feed.adapter!!.itemCount) {
        feed.scrollToPosition(position)
        waitFor(1) { true }
        if (text in texts()) return
    }
}
