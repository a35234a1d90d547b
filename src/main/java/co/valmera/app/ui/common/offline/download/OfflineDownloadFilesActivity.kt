package co.valmera.app.ui.common.offline.download

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.offline.Download
import app.contentlist.presenter.ContentListPresenter
import app.contentlist.presenter.OfflineContentView
import app.contentlist.presenter.OfflineDownloadFilesActivityMembersInjector
import app.contentlist.presenter.OfflineDownloadView
import app.contentlist.presenter.OfflinePresenterFactory
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import offlinedownload.OfflineDownloadViewModel
import java.util.ArrayList

/**
 * A course's downloaded files (OFFLINE_DOWNLOAD_FILES, course id and name): each with the state
 * that OfflineDownloadViewModel reports, opened (the access is recorded) or deleted with its
 * download. Protected files get their offline licence.
 */
class OfflineDownloadFilesActivity : BaseActivity(), OfflineContentView {

    lateinit var presenter: OfflineDownloadView
    private lateinit var contentListPresenter: ContentListPresenter
    private lateinit var viewModel: OfflineDownloadViewModel
    private var courseId: String? = null
    private var files: List<ContentItem> = emptyList()

    /** Each content id's state and progress, from the stored rows, the manager and its events. */
    private val states = HashMap<String, JsonObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_downloads)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        courseId = deeplink?.paramOne
        findViewById<TextView>(R.id.tv_offline_title).text = deeplink?.paramTwo
        val app = ValmeraApplication.instance
        contentListPresenter = OfflinePresenterFactory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        contentListPresenter.onAttach(this)
        OfflineDownloadFilesActivityMembersInjector.injectView(this, contentListPresenter)
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                OfflineDownloadViewModel(app.dataManager, CompositeDisposable(), app.schedulerProvider, this@OfflineDownloadFilesActivity) as T
        })[OfflineDownloadViewModel::class.java]
        viewModel.base = this
        viewModel.contentLive.observe(this) { content ->
            (content as? JsonArray)?.forEach { put(it.asJsonObject) }
            showFiles()
        }
        viewModel.progressLive.observe(this) { progress ->
            (progress as? JsonObject)?.getAsJsonObject("progress")?.let { put(it) }
            showFiles()
        }
        presenter.showFolder(courseId)
        viewModel.loadCourseContent(courseId.orEmpty())
    }

    override fun onDestroy() {
        contentListPresenter.onDetach()
        super.onDestroy()
    }

    private fun put(state: JsonObject) {
        state.get("id")?.takeUnless { it.isJsonNull }?.asString?.let { states[it] = state }
    }

    override fun showDownloadedList(downloadedFiles: ArrayList<*>) {
        files = downloadedFiles.filterIsInstance<ContentItem>()
        showFiles()
        val locked = files.filter { it.isEncrypted == AppConstants.YesNoFlag.YES.value }
        if (locked.isNotEmpty()) showLoader()
        locked.forEach { presenter.showDownloadProgress(it.name, it.type, it.vidKey, it.originalLiveSessionId, locked.size) }
    }

    private fun showFiles() {
        val container = findViewById<LinearLayout>(R.id.ll_offline_items)
        container.removeAllViews()
        findViewById<View>(R.id.tv_offline_empty).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        for (file in files) {
            container.addView(offlineRow(this, file.name.orEmpty() + " · " + stateText(states[file.id]), {
                presenter.showContentItem(file)
            }) {
                file.url?.let { ValmeraApplication.instance.downloadTracker.removeDownload(Uri.parse(it)) }
                states.remove(file.id)
                presenter.showMessage(file.id, courseId)
            })
        }
    }

    private fun stateText(state: JsonObject?): String {
        val progress = state?.get("progress")?.takeIf { it.isJsonPrimitive }?.asDouble?.toInt() ?: 0
        return when (state?.get("state")?.asInt) {
            AppConstants.OfflineDownloadState.FILE_ALREADY_DOWNLOADED.state, Download.STATE_COMPLETED -> getString(R.string.offline_state_downloaded)
            Download.STATE_DOWNLOADING -> getString(R.string.offline_state_downloading, progress)
            Download.STATE_STOPPED -> getString(R.string.offline_state_stopped)
            Download.STATE_FAILED -> getString(R.string.offline_state_failed)
            else -> getString(R.string.offline_state_queued)
        }
    }

    override fun showContentList(contentItems: ArrayList<*>) {}

    override fun showEmptyState() {}

    override fun hideLoader() = hideProgress()

    override fun showFilteredList(filteredList: ArrayList<*>, lockedFileString: String?) {}

    override fun showLoader() {
        findViewById<View>(R.id.pb_offline).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.pb_offline).visibility = View.GONE
    }

    override fun showErrorMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val SCREEN = "OFFLINE_DOWNLOAD_FILES"
    }
}
