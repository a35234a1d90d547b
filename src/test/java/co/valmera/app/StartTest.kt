package co.valmera.app

import android.os.Looper
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensHomeWithTheServersTabs() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            // The tutor's tabs in the seed: Home, Store and Profile, the first one shown (its
            // title first, the bottom tabs last, the tab's own screen between them); Store
            // carries the NEW badge.
            val texts = runner.texts()
            assertEquals("NEW", texts[texts.indexOf("Store") + 1])
            assertEquals(listOf("Home") + listOf("Home", "Store", "Profile"), listOf(texts.first()) + texts.filter { it != "NEW" }.takeLast(3))
        }
    }

    @Test
    fun eachUserTypesTabsAllShowAndEachOpensItsOwnScreen() {
        mapOf("tutor" to 3, "student" to 1, "parent" to 2).forEach { (user, type) ->
            AppRunner(user).use { runner ->
                val navigation = runner.launch().waitFor { it is HomeActivity }.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                runner.waitFor { navigation.menu.size() > 0 }
                val served = runner.server.data().getAsJsonArray("tabs").map { it.asJsonObject }
                    .filter { tab -> tab.getAsJsonArray("userTypes").any { it.asInt == type } }.map { it.get("name").asString }
                assertEquals(served, (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
                val screens = (0 until navigation.menu.size()).map { index ->
                    navigation.selectedItemId = index
                    shadowOf(Looper.getMainLooper()).idle()
                    (runner.current as HomeActivity).supportFragmentManager.findFragmentById(R.id.home_container)!!.javaClass
                }
                assertEquals("$user: $screens", served.size, screens.toSet().size)
            }
        }
    }
}
