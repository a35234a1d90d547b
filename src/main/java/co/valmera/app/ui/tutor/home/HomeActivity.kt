package co.valmera.app.ui.tutor.home

import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.home.HomeViewModel
import app.home.NewBadgeView
import androidx.fragment.app.Fragment
import app.ui.courses.StudentCoursesFragment
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.home.repository.HomeRepositoryImpl
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.home.cards.HomeCardsFragment
import co.valmera.app.ui.tutor.home.dashboard.TutorDashboardFragment
import co.valmera.app.utils.DeeplinkNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import hometabs.BottomTabsResult
import hometabs.HomeTab
import io.reactivex.disposables.CompositeDisposable

/**
 * The home screen: one bottom tab for each tab that the server's fetchHomeTabs returned (through
 * HomeViewModel: the tabs the splash fetched, else the server's); a tab shows the screen that it
 * names. It also checks for a forced update, sends the app instance id and opens a trial live
 * class that a deeplink asks for.
 */
class HomeActivity : BaseActivity(), app.students.ProfileFragment.ProfileUpdateListener,
    app.profile.info.UserProfileInfoFragment.OnNameChangedListener {

    lateinit var viewModel: HomeViewModel

    private var tabs: List<HomeTab> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val application = application as ValmeraApplication
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(
                application.dataManager, CompositeDisposable(), application.schedulerProvider,
                this@HomeActivity, application, HomeRepositoryImpl(application.dataManager)
            ) as T
        })[HomeViewModel::class.java]
        viewModel.base = this
        registerCallbacks(viewModel)

        viewModel.getBottomTabs().observe(this) {
            if (it is BottomTabsResult.Success) showTabs(it.tabs)
        }
        viewModel.forceUpdateState.observe(this) {
            if (it.isForceUpdate) {
                AlertDialog.Builder(this)
                    .setMessage(it.message ?: getString(R.string.update_required))
                    .setCancelable(false)
                    .show()
            }
        }
        viewModel.trialClassState.observe(this) {
            if (it.status == ResourceStatus.SUCCESS) {
                it.data?.deeplink?.let { deeplink -> DeeplinkNavigator.openDeeplink(this, deeplink) }
            }
        }
        viewModel.loadBottomTabs()
        viewModel.checkForceUpdate()
        FirebaseAnalytics.getInstance(this).appInstanceId.addOnSuccessListener { id ->
            if (id != null) viewModel.sendAppInstanceId(id, 0, 0)
        }
        // A deeplink that started the app opens its screen over the home screen.
        (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel)
            ?.takeIf { it.screen != SCREEN_HOME }
            ?.let {
                if (it.screen == SCREEN_TRIAL_LIVE_CLASS) {
                    viewModel.fetchTrialClassDeeplink(TrialLiveClassData(it.paramOne?.toIntOrNull()))
                } else {
                    DeeplinkNavigator.openDeeplink(this, it)
                }
            }
    }

    private fun showTabs(homeTabs: List<HomeTab>) {
        tabs = homeTabs
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.menu.clear()
        tabs.take(navigation.maxItemCount).forEachIndexed { index, tab ->
            navigation.menu.add(Menu.NONE, index, index, tab.name).setIcon(R.drawable.ic_tab)
        }
        // A new tab carries the "NEW" badge over its item (the menu's item views, in tab order).
        val itemViews = navigation.getChildAt(0) as ViewGroup
        tabs.take(navigation.maxItemCount).forEachIndexed { index, tab ->
            if (tab.isNew == true) {
                (itemViews.getChildAt(index) as? ViewGroup)
                    ?.addView(ComposeView(this).apply { setContent { NewBadgeView() } })
            }
        }
        navigation.setOnItemSelectedListener { item ->
            showTab(tabs[item.itemId])
            true
        }
        tabs.firstOrNull()?.let { showTab(it) }
    }

    private fun showTab(tab: HomeTab) {
        findViewById<TextView>(R.id.tab_title).text = tab.name
        when (tab.screen) {
            SCREEN_HOME -> showTabFragment(HomeCardsFragment.newInstance(SCREEN_HOME))
            // A tutor's profile tab is the dashboard, which opens the profile itself.
            "PROFILE" -> if (isCurrentUserTutor) showTabFragment(TutorDashboardFragment.newInstanceWithApiWork(true))
            // Everyone else's profile tab is their own profile.
            else app.students.ProfileFragment.newInstance(ValmeraApplication.instance.dataManager.currentUserId, "").let {
                showTabFragment(it)
                it.loadProfileData()
            }
            // The signed-in user's purchased courses.
            "COURSES" -> showTabFragment(StudentCoursesFragment.newInstance(
                ValmeraApplication.instance.dataManager.let { MetaData(it.currentUserId, it.currentUserName, null) }, Tab(tab.screen, tab.name, null, null)))
            "TESTS" -> showTabFragment(app.student.tests.StudentTestsFragment.newInstance())
            "STORE" -> showTabFragment(courselist.CourseStoreFragment())
        }
    }

    /** The profile tab's picture or name changed: its header shows it already. */
    override fun onProfileUpdated() {}

    override fun onNameChanged(name: String) {
        (supportFragmentManager.findFragmentById(R.id.home_container) as? app.students.ProfileFragment)?.setUserName(name)
    }

    /** Puts the tab's screen in the home screen's container. */
    private fun showTabFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.home_container, fragment).commitNow()
    }

    companion object {
        const val SCREEN_HOME = "HOME"
        const val SCREEN_TRIAL_LIVE_CLASS = "TRIAL_LIVE_CLASS"
    }
}
