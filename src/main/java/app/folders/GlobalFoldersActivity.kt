package app.folders

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.GlobalFolder
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * The institute's global folders of the courses that the deeplink names (GLOBAL_FOLDERS, course
 * ids comma separated in paramOne, a tag in paramTwo), paged as the list scrolls.
 */
class GlobalFoldersActivity : BaseActivity() {

    private lateinit var viewModel: GlobalFolderViewModel
    private val folders = ArrayList<GlobalFolder>()
    private var courseIds = ArrayList<Int>()
    private var tag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_folders)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        courseIds = ArrayList(deeplink?.paramOne.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() })
        tag = deeplink?.paramTwo?.takeIf { it.isNotBlank() }
        val app = ValmeraApplication.instance
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = GlobalFolderViewModel(
                app.dataManager, CompositeDisposable(), app.schedulerProvider, this@GlobalFoldersActivity, app
            ) as T
        })[GlobalFolderViewModel::class.java]
        viewModel.baseHandler = this

        val list = findViewById<RecyclerView>(R.id.rv_folders)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = folders[position].name
            }

            override fun getItemCount() = folders.size
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (last == folders.size - 1 && viewModel.hasMore && !viewModel.loading) {
                    viewModel.loadGlobalFolders(false, courseIds, null, tag)
                }
            }
        })
        val redelivered = viewModel.getGlobalFolders().value
        viewModel.getGlobalFolders().observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS && resource !== redelivered) {
                folders.addAll(resource.data?.folderDetailsResult.orEmpty())
                list.adapter?.notifyDataSetChanged()
                findViewById<View>(R.id.tv_empty).visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        viewModel.loadGlobalFolders(true, courseIds, null, tag)
    }
}
