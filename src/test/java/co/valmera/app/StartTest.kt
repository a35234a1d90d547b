package co.valmera.app

import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensHomeWithTheServersTabs() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            // The tutor's tabs in the seed: Home, Batches, Store and Profile, the first one shown
            // (its title first, the bottom tabs last, the tab's own screen between them); Store
            // carries the NEW badge.
            val texts = runner.texts()
            assertEquals("NEW", texts[texts.indexOf("Store") + 1])
            assertEquals(listOf("Home") + listOf("Home", "Batches", "Store", "Profile"), listOf(texts.first()) + texts.filter { it != "NEW" }.takeLast(4))
        }
    }
}
