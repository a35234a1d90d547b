/*
 * Loads folder data one page at a time through dataManager.getGlobalFolder and publishes each
 * outcome to the LiveData returned by getGlobalFolders. A Resource.loading value goes out first,
 * then success or error. The request runs on the io scheduler and its result is handled on the ui
 * scheduler. pageOffset moves forward by pageSize after a full page arrives. hasMore and loading
 * let the screen decide whether to ask for the next page. Error and retry callbacks are forwarded
 * to baseHandler. Every subscription sits in compositeDisposable, and onCleared clears it.
 */
package app.folders

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.GlobalFolderDataModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

class GlobalFolderViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var baseHandler: BaseActivity,
    private val application: Application
) : ViewModel(), BaseCallbacks {
    private val foldersLiveData = MutableLiveData<Resource<GlobalFolderDataModel>>()
    /**
     * Offset sent with the next request; after two full pages of 20 it is 40.
     */
    private var pageOffset: Int = 0
    private var pageSize = 20
    /**
     * Set false once a page comes back shorter than pageSize, and set true again by resetPaging or
     * by a later full page.
     */
    var hasMore = true
    var loading: Boolean = false
    var lastQuery: String? = null

    fun getGlobalFolders(): LiveData<Resource<GlobalFolderDataModel>> = foldersLiveData

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun resetPaging() {
        pageOffset = 0
        hasMore = true
    }

    /**
     * With reset true the offset returns to 0 before the request is built, so the first page is
     * fetched again. courseIds is sent as its list text with spaces removed, so [3, 7] becomes
     * "[3,7]". Calls made while one is in flight are not blocked, and both share the same
     * pageOffset.
     */
    fun loadGlobalFolders(reset: Boolean, courseIds: ArrayList<Int>, folderCategoryId: Int?, tag: String?) {
        foldersLiveData.value = Resource.loading()
        loading = true

        if (reset) resetPaging()

        compositeDisposable.add(
            dataManager.getGlobalFolder(
                dataManager.accessToken,
                courseIds.toString().replace(" ", ""),
                folderCategoryId,
                tag,
                pageSize,
                pageOffset
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        loading = false
                        val data = response.data
                        data?.let {
                            foldersLiveData.value = Resource.success(it)
                            val itemCount = it.folderDetailsResult?.size ?: 0
                            // A page shorter than pageSize means there is nothing more to load
                            if (itemCount < pageSize) {
                                hasMore = false
                            } else {
                                hasMore = true
                                // Example: a full page of 20 at offset 0 moves the offset to 20. A
                                // page of 12 leaves the offset where it was and clears hasMore.
                                pageOffset += pageSize
                            }
                        } ?: run {
                            // A response without data is reported as an error carrying a null
                            // RetrofitException.
                            foldersLiveData.value = Resource.error(ApiException(null as RetrofitException?))
                        }
                    },
                    { error ->
                        loading = false
                        // Failures that are not a RetrofitException reach the observer as an
                        // ApiException wrapping null.
                        foldersLiveData.value = Resource.error(ApiException(error as? RetrofitException))
                    }
                )
        )
    }

    /**
     * These BaseCallbacks calls go to whichever screen baseHandler holds at the moment of the
     * call.
     */
    override fun doRetry(b: Bundle?, tag: String?) {
        baseHandler.doRetry(b, tag)
    }

    override fun getOrgDetails(b: Boolean) {
        baseHandler.getOrgDetails(b)
    }

    override fun handleError(e: RetrofitException?, b: Bundle?, tag: String?) {
        baseHandler.handleError(e, b, tag)
    }

    override fun onAuthTokenRefresh(b: Bundle?, tag: String?) {
        baseHandler.onAuthTokenRefresh(b, tag)
    }
}
