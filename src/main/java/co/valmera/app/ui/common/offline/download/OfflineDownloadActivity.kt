package co.valmera.app.ui.common.offline.download

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.contentlist.presenter.ContentListPresenter
import app.contentlist.presenter.OfflineContentView
import app.contentlist.presenter.OfflineDownloadActivityMembersInjector
import app.contentlist.presenter.OfflineDownloadView
import app.contentlist.presenter.OfflinePresenterFactory
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.OfflineCourseItem
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

/**
 * The downloaded courses (OFFLINE_DOWNLOADS): each with how many items it holds, opened into its
 * files or deleted. Opening the screen syncs the offline activity with the server.
 */
class OfflineDownloadActivity : BaseActivity(), OfflineContentView {

    lateinit var presenter: OfflineDownloadView
    private lateinit var contentListPresenter: ContentListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_downloads)
        findViewById<TextView>(R.id.tv_offline_title).setText(R.string.offline_downloads)
        val app = ValmeraApplication.instance
        contentListPresenter = OfflinePresenterFactory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        contentListPresenter.onAttach(this)
        OfflineDownloadActivityMembersInjector.injectView(this, contentListPresenter)
        presenter.showEmptyView()
        presenter.showFilesFor(app.downloadTracker, false)
    }

    override fun onDestroy() {
        contentListPresenter.onDetach()
        super.onDestroy()
    }

    /** The courses, as the presenter loads them (OfflineCourseItem rows). */
    override fun showContentList(contentItems: ArrayList<*>) {
        val container = findViewById<LinearLayout>(R.id.ll_offline_items)
        container.removeAllViews()
        findViewById<View>(R.id.tv_offline_empty).visibility = if (contentItems.isEmpty()) View.VISIBLE else View.GONE
        for (course in contentItems.filterIsInstance<OfflineCourseItem>()) {
            container.addView(offlineRow(this, getString(R.string.offline_course_items, course.courseName.orEmpty(), course.courseItemCount), {
                DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply {
                    screen = OfflineDownloadFilesActivity.SCREEN
                    paramOne = course.courseId.toString()
                    paramTwo = course.courseName
                })
            }) { presenter.updateProgress(course.courseId) })
        }
    }

    /**
     * The sync went through: the list is read again, since the server may have taken content back.
     * The sync's answer can arrive off the main thread (Retrofit's callback thread off a device).
     */
    override fun showEmptyState() {
        runOnUiThread { presenter.showEmptyView() }
    }

    override fun hideLoader() = hideProgress()

    override fun showFilteredList(filteredList: ArrayList<*>, lockedFileString: String?) {}

    override fun showDownloadedList(downloadedFiles: ArrayList<*>) {}

    override fun showLoader() {
        findViewById<View>(R.id.pb_offline).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.pb_offline).visibility = View.GONE
    }

    override fun showErrorMessage(message: String?) {
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        const val SCREEN = "OFFLINE_DOWNLOADS"
    }
}

/** A list row: its text opens, "Delete" removes. */
internal fun offlineRow(activity: BaseActivity, text: String, onOpen: () -> Unit, onDelete: () -> Unit): View =
    LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(32, 24, 32, 24)
        addView(TextView(activity).apply {
            this.text = text
            setOnClickListener { onOpen() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(activity).apply {
            setText(R.string.offline_delete)
            setOnClickListener { onDelete() }
        })
    }
