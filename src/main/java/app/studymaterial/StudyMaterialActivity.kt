package app.studymaterial

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.studymaterial.adapter.ResourceAdapter
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.freeresources.FolderModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A batch's study material (deeplink STUDY_MATERIAL with the batch id as paramOne): its folders,
 * then its files, in one ResourceAdapter list. A folder opens below the top level (back returns),
 * the search box filters the level shown, a file downloads and opens from its row; tutors rename
 * and delete files and folders from the rows' menus.
 */
class StudyMaterialActivity : BaseActivity(), ResourceAdapter.ActionListener {

    private val disposables = CompositeDisposable()
    private val folders = ArrayList<FolderModel>()
    private val files = ArrayList<Attachment>()
    private lateinit var adapter: ResourceAdapter
    private lateinit var title: TextView
    private lateinit var search: EditText
    private lateinit var empty: View
    private var batchId = -1
    private var openFolder: FolderModel? = null
    private var query: String? = null
    private var busy = false
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_material)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        batchId = deeplink?.paramOne?.toIntOrNull() ?: -1
        title = findViewById(R.id.study_material_title)
        search = findViewById(R.id.study_material_search)
        empty = findViewById(R.id.study_material_empty)
        adapter = ResourceAdapter(folders, files, this)
        adapter.setShowMenus(isCurrentUserTutor)
        adapter.setCanDownload(true)
        adapter.setAllowOpen(true)
        findViewById<RecyclerView>(R.id.study_material_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            query = search.text.toString().trim().ifEmpty { null }
            load()
            true
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (openFolder == null) {
                    finish()
                } else {
                    openLevel(null)
                }
            }
        })
        load()
    }

    private fun openLevel(folder: FolderModel?) {
        openFolder = folder
        query = null
        search.setText("")
        title.text = folder?.name ?: getString(R.string.study_material)
        load()
    }

    private fun load() {
        loading?.let { disposables.remove(it) }
        busy = true
        val dataManager = dataManager
        disposables.add(
            schedule(dataManager.getStudyMaterial(dataManager.accessToken, batchId, openFolder?.id, query))
                .subscribe({ response ->
                    busy = false
                    adapter.clearAll()
                    adapter.addFolders(response.data?.folders, query)
                    adapter.addAttachments(response.data?.files, query)
                }, { error ->
                    busy = false
                    showError(error.message)
                }).also { loading = it }
        )
    }

    private fun <T : Any> schedule(call: Observable<T>): Observable<T> {
        val schedulers = ValmeraApplication.instance.schedulerProvider
        return call.subscribeOn(schedulers.io()).observeOn(schedulers.ui())
    }

    /** Runs a change on the server; done runs after it succeeded. */
    private fun change(call: Observable<JsonObject>, done: () -> Unit) {
        busy = true
        disposables.add(schedule(call).subscribe({
            busy = false
            done()
        }, { error ->
            busy = false
            showError(error.message)
        }))
    }

    private fun body(id: Int, name: String? = null) = JsonObject().apply {
        addProperty("id", id)
        name?.let { addProperty("name", it) }
    }

    private fun askName(current: String?, onName: (String) -> Unit) {
        val input = EditText(this).apply { setText(current) }
        AlertDialog.Builder(this)
            .setTitle(R.string.rename)
            .setView(input)
            .setPositiveButton(R.string.study_material_save) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isNotEmpty()) onName(name)
            }
            .setNegativeButton(R.string.study_material_cancel, null)
            .show()
    }

    private fun confirmDelete(name: String?, onConfirmed: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.study_material_delete_confirm, name))
            .setPositiveButton(R.string.delete) { _, _ -> onConfirmed() }
            .setNegativeButton(R.string.study_material_cancel, null)
            .show()
    }

    override fun onFolderClick(folder: FolderModel) {
        if (!busy) openLevel(folder)
    }

    override fun onAttachmentDelete(attachment: Attachment) {
        confirmDelete(attachment.fileName) {
            change(dataManager.deleteStudyFile(dataManager.accessToken, body(attachment.id))) { load() }
        }
    }

    override fun onAttachmentRename(attachment: Attachment, position: Int) {
        askName(attachment.fileName) { name ->
            change(dataManager.renameStudyFile(dataManager.accessToken, body(attachment.id, name))) {
                adapter.renameAttachment(name, position)
            }
        }
    }

    override fun onFolderEdit(folder: FolderModel) {
        askName(folder.name) { name ->
            change(dataManager.renameStudyFolder(dataManager.accessToken, body(folder.id, name))) { load() }
        }
    }

    override fun onFolderDelete(folder: FolderModel) {
        confirmDelete(folder.name) {
            change(dataManager.deleteStudyFolder(dataManager.accessToken, body(folder.id))) { load() }
        }
    }

    override fun onDataChanged() {
        empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun isBusy(): Boolean = busy

    override fun getHighlightQuery(): String? = query

    override fun isMenuVisible(): Boolean = isCurrentUserTutor

    override fun onDownloadBlocked() {
        Toast.makeText(this, R.string.study_material_download_blocked, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
