package notice.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import download.DownloadCallback
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import listener.ListItemClickListener

/**
 * The notices of a batch (deeplink paramOne) or of a course (paramTwo): paged, searchable, with a
 * tutor's accept and reject of the notices waiting for a decision. A tapped notice's attachment is
 * downloaded and opened.
 */
class NoticeHistoryActivity : BaseActivity(), ListItemClickListener, NoticeHistoryAdapter.AnnouncementAcceptRejectListener {

    private lateinit var viewModel: NoticeHistoryViewModel
    private lateinit var adapter: NoticeHistoryAdapter
    private var batchId: Int? = null
    private var courseId: Int? = null
    private var pendingPosition = -1
    private var pendingStatus = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_history)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        batchId = deeplink?.paramOne?.toIntOrNull()
        courseId = deeplink?.paramTwo?.toIntOrNull()
        val app = ValmeraApplication.instance
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NoticeHistoryViewModel(
                app.dataManager, CompositeDisposable(), app.schedulerProvider, this@NoticeHistoryActivity, app
            ) as T
        })[NoticeHistoryViewModel::class.java]

        adapter = NoticeHistoryAdapter(isCurrentUserTutor(), this, this)
        val list = findViewById<RecyclerView>(R.id.rv_notices)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (last == adapter.itemCount - 1 && viewModel.hasMore && !viewModel.loading) load()
            }
        })
        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.searchText = query.trim().ifEmpty { null }
                reload()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty() && viewModel.searchText != null) {
                    viewModel.searchText = null
                    reload()
                }
                return true
            }
        })

        viewModel.announcementList.observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) show(resource.data?.announcementData.orEmpty())
        }
        viewModel.moreAnnouncements.observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) show(resource.data.orEmpty())
        }
        viewModel.updateStatus.observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS && pendingPosition in adapter.items.indices) {
                adapter.items[pendingPosition].status = pendingStatus
                adapter.notifyItemChanged(pendingPosition)
            }
        }
        reload()
    }

    private fun reload() {
        viewModel.resetPagination()
        adapter.setItems(emptyList())
        load()
    }

    private fun load() {
        viewModel.loading = true
        courseId?.let { viewModel.loadCourseAnnouncements(it) } ?: viewModel.loadAnnouncements(batchId)
    }

    private fun show(page: List<NoticeHistoryItem>) {
        val previous = adapter.items.lastOrNull { !it.isHeader }
        adapter.addItems(viewModel.insertDateHeaders(isCurrentUserTutor(), previous, ArrayList(page)))
        findViewById<TextView>(R.id.tv_empty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int) {
        val file = adapter.items.getOrNull(position)?.attachments?.firstOrNull() ?: return
        val attachment = Attachment().apply { url = file.url; fileName = file.fileName }
        AttachmentDownloader.downloadFile(this, attachment, "Notices", object : DownloadCallback {
            override fun onDownloadSuccess(downloadFilePath: String) =
                FileUtils.openFileOrShowError(this@NoticeHistoryActivity, File(downloadFilePath))

            override fun onDownloadFailed(errorMessage: String) = showError(errorMessage)
        })
    }

    override fun onAcceptReject(accept: Int, position: Int) {
        val item = adapter.items.getOrNull(position) ?: return
        pendingPosition = position
        pendingStatus = accept
        viewModel.updateAnnouncementStatus(item.id, accept)
    }
}
