package co.valmera.app.ui.tutor.home

import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.dashboard.TutorDashboardFragment
import co.valmera.app.utils.DeeplinkNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson

/**
 * The home screen: one bottom tab for each tab that the server's fetchHomeTabs returned; a tab
 * shows the screen that it names.
 */
class HomeActivity : BaseActivity() {

    private var tabs: List<BottomTabs> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val response = Gson().fromJson(intent.getStringExtra(EXTRA_TABS), BottomTabsResponse::class.java)
        tabs = response?.data?.tabs.orEmpty()
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.take(navigation.maxItemCount).forEachIndexed { index, tab ->
            navigation.menu.add(Menu.NONE, index, index, tab.name).setIcon(R.drawable.ic_tab)
        }
        navigation.setOnItemSelectedListener { item ->
            showTab(tabs[item.itemId])
            true
        }
        tabs.firstOrNull()?.let { showTab(it) }
        // A deeplink that started the app opens its screen over the home screen.
        (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel)
            ?.takeIf { it.screen != SCREEN_HOME }
            ?.let { DeeplinkNavigator.openDeeplink(this, it) }
    }

    private fun showTab(tab: BottomTabs) {
        findViewById<TextView>(R.id.tab_title).text = tab.name
        when (tab.screen) {
            // A tutor's profile tab is the dashboard, which opens the profile itself.
            "PROFILE" -> if (isCurrentUserTutor) supportFragmentManager.beginTransaction()
                .replace(R.id.home_container, TutorDashboardFragment.newInstanceWithApiWork(true)).commit()
        }
    }

    companion object {
        const val SCREEN_HOME = "HOME"
        const val EXTRA_TABS = "tabs"
    }
}
