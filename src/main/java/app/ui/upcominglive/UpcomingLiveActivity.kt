package app.ui.upcominglive

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.data.model.wellenia.liveClasses.UpcomingLiveCardsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * The upcoming live classes (deeplink UPCOMING_LIVE): the home live card's classes
 * (CAROUSEL_CARDS_WITH_TEXT_4 of the HOME feed) in UpcomingLiveAdapter's pager, whose pages turn
 * live when their class starts. Join opens the class's CTA deeplink; a tutor's edit opens the live
 * classes screen (BATCH_LIVE_CLASSES) of the class's first course.
 */
class UpcomingLiveActivity : BaseActivity(), UpcomingLiveAdapter.UpcomingLiveListener {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_live)
        val adapter = UpcomingLiveAdapter(this, this, dataManager.currentUser?.type, false, lifecycleScope)
        findViewById<ViewPager>(R.id.vp_upcoming_live).adapter = adapter
        val schedulers = ValmeraApplication.instance.schedulerProvider
        disposables.add(dataManager.fetchHomeCards(dataManager.accessToken, HomeActivity.SCREEN_HOME)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                val live = response.data?.cards.orEmpty().firstNotNullOfOrNull { it.data?.data as? UpcomingLiveCardsModel }
                adapter.setData(true, live?.isTrial == true, live?.items ?: ArrayList())
            }, { showError(it.message) }))
    }

    override fun onJoinRequested(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        upcomingLiveModel.liveCard?.cta?.deeplink?.let { DeeplinkNavigator.openDeeplink(this, it) }
    }

    override fun onEditRequested(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        val courseId = upcomingLiveModel.liveCourseListModel?.firstOrNull()?.courseId ?: return
        DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply {
            screen = "BATCH_LIVE_CLASSES"
            paramOne = courseId.toString()
        })
    }

    /** The dot menu's edit. */
    override fun onEditItem(upcomingLiveModel: UpcomingLiveModel, position: Int) = onEditRequested(upcomingLiveModel, position)

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val SCREEN = "UPCOMING_LIVE"
    }
}
