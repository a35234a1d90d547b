/*
 * Loads content lists from DataManager on the io scheduler and hands the results to the attached
 * view on the ui scheduler. Each request shows a loader first, adds its subscription to the shared
 * CompositeDisposable and drops results once the view has detached. showFilesFor stores
 * offlineMode and passes the fetched items to OfflineDownloadWrapper.performSync, which answers
 * through onSyncSuccess or onSyncError. showDownloadProgress requests a signed URL per item, and
 * SignedUrlCallback may build DRM tracks on a background coroutine. Its branches end in
 * countSignedUrl, which hides the loader once drmApiCount equals contentSize, so every item of one
 * batch should pass the same contentSize.
 */
package app.contentlist.presenter

import app.onlinepay.ViewUtils
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.jwplayer.JWSignatureData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import co.valmera.app.ui.common.offline.player.OfflineDrmHelper
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.OfflineDownloadWrapper
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContentListPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: schedulers.SchedulerProvider,
    compositeDisposable: CompositeDisposable,
) : BasePresenter<OfflineContentView>(dataManager, schedulerProvider, compositeDisposable), OfflineDownloadView,
    OfflineDownloadWrapper.SyncCallback {

    /**
     * Set by showFilesFor and read later in onSyncError. It keeps the value from the most recent
     * call.
     */
    private var offlineMode: Boolean = false

    // Counts finished DRM signed-url requests; the loader is hidden once it reaches the expected total
    private var drmApiCount = 0

    /**
     * Loads the course list and shows it through showContentList. On error only the progress is
     * hidden. updateProgress reuses it as a refresh.
     */
    override fun showEmptyView() {

        mvpView!!.showLoader()
        compositeDisposable.add(
            dataManager.courses
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { resList ->
                        if (!isViewAttached) {
                            // Returning here keeps callbacks from reaching mvpView!! after detach,
                            // where it would throw on null.
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                        mvpView!!.showContentList(resList as ArrayList<ContentItem>)
                    }, { throwable ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                    })
        )

    }

    override fun showFilesFor(manager: OfflineDownloadManager?, offlineMode: Boolean) {
        // Stored before the request so that onSyncError, reached through performSync, sees the
        // mode of this call.
        this.offlineMode = offlineMode
        mvpView!!.showLoader()
        compositeDisposable.add(
            dataManager.contentList
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { contentList ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                        // Passing this as the SyncCallback routes the outcome to onSyncSuccess or
                        // onSyncError.
                        OfflineDownloadWrapper.performSync(dataManager, manager, contentList as List<ContentItem>, true, this)
                    }, { throwable ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                    })
        )
    }

    override fun showContentItem(content: ContentItem) {
        // Records the access time as the current UTC time with milliseconds and a literal Z,
        // together with the NO flag. The view is not updated.
        dataManager.updateContentAccessQuery(content.id, NumberUtils2.getCurrentTimeInUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
            AppConstants.YesNoFlag.NO.value)
    }

    /**
     * Loads the items of one course by string id and shows them as the downloaded list.
     * showMessage calls it again to refresh after a removal.
     */
    override fun showFolder(courseId: String?) {
        mvpView!!.showLoader()
        compositeDisposable.add(
            dataManager.getContentListByCourse(courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { resList ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                        mvpView!!.showDownloadedList(resList as ArrayList<ContentItem>)
                    }, { throwable ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                        when (throwable) {
                            is RetrofitException -> {
                                val errorCode = throwable.errorCode
                            }
                        }
                    })
        )
    }

    override fun showMessage(contentId: String, courseId: String?) {
        // The removal is issued before the reload, so the reloaded list can reflect it.
        dataManager.removeContent(contentId)
        showFolder(courseId)
    }

    /**
     * Loads items by numeric course id and shows them as a filtered list labelled with folderName.
     */
    override fun showError(courseId: Int, folderName: String?) {

        mvpView!!.showLoader()
        compositeDisposable.add(
            dataManager.getContentListByCourseID(courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { resList ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                        mvpView!!.showFilteredList(resList as ArrayList<ContentItem>, folderName)
                    }, { throwable ->
                        if (!isViewAttached) {
                            return@subscribe
                        }
                        mvpView!!.hideProgress()
                        when (throwable) {
                            is RetrofitException -> {
                                val errorCode = throwable.errorCode
                            }
                        }
                    })
        )
    }

    override fun updateProgress(courseId: Int) {
        // Removes the course's content, then reloads the course list through showEmptyView.
        dataManager.removeCourseContent(courseId)
        showEmptyView()
    }

    override fun onSyncSuccess(contentItemList: List<ContentItem>) {
        // The synced list is not passed on. The view only switches to its empty state.
        mvpView?.showEmptyState()
    }

    override fun onSyncError(e: RetrofitException?) {
        // In offline mode a fixed localized network message is shown. Otherwise the exception,
        // possibly null, goes to the base handleError.
        if (offlineMode) {
            mvpView?.showErrorMessage(ValmeraApplication.context.getString(R.string.network_connection_failed))
        } else {
            handleError(e, null, null)
        }
    }

    /**
     * contentSize is used as the number of items in the batch, not as a byte size.
     */
    override fun showDownloadProgress(
        folderName: String?,
        contentType: String?,
        mediaId: String?,
        liveClassId: Int?,
        contentSize: Int
    ) {
        // An empty or null folder name returns before any request; the item still counts as done.
        if (folderName.isNullOrEmpty()) return countSignedUrl(contentSize)

        // The first match wins: a liveClassId beats mediaId, which beats contentType. For example,
        // a null liveClassId with mediaId "m1" uses getJWSignedUrlNew even when contentType is
        // set.
        val observable = when {
            ViewUtils.hasValue(liveClassId) -> dataManager.getJWSignedUrlForLiveClass(dataManager.accessToken, mediaId,
                true)
            ViewUtils.hasText(mediaId) -> dataManager.getJWSignedUrlNew(dataManager.accessToken, mediaId, true)
            ViewUtils.hasText(contentType) -> dataManager.getJWSignedUrl(
                dataManager.accessToken,
                contentType,
                folderName,
                true
            )
            else -> return countSignedUrl(contentSize)
        }

        // folderName is non-null here after the check above.
        val callback = SignedUrlCallback(folderName, contentSize)

        compositeDisposable.add(
            observable
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(callback::handleSignatureData) { countSignedUrl(contentSize) }
        )
    }

    /**
     * Counts one item of the batch as done. The last one hides the loader and starts the count
     * again for the next batch.
     */
    private fun countSignedUrl(contentSize: Int) {
        drmApiCount++
        println("drmAPICount: $drmApiCount")
        // With contentSize 3, the third call resets the counter to 0 and hides the loader. All
        // callers run on the main thread, so the counter is not shared across threads.
        if (drmApiCount == contentSize) {
            drmApiCount = 0
            mvpView?.hideLoader()
        }
    }

    /**
     * An inner class, so it can call countSignedUrl and reach mvpView.
     */
    private inner class SignedUrlCallback(private val folderName: String, private val contentSize: Int) {

        fun handleSignatureData(signatureData: JWSignatureData) {

            signatureData.drmUrls.let {

                // If either URL is missing, nothing is launched and the item only counts as done.
                if (it?.licenseUrl != null && it.manifestUrl != null) {

                    // Track creation runs on Dispatchers.Default, off the main thread.
                    val scope = CoroutineScope(Dispatchers.Default)
                    scope.launch {
                        OfflineDrmHelper.createTracks(folderName, it.manifestUrl, it.licenseUrl, "")
                        // Switching back to Main keeps the counter and the view updates on the
                        // same thread as the Rx callbacks.
                        withContext(Dispatchers.Main) {
                            countSignedUrl(contentSize)
                        }
                    }

                } else countSignedUrl(contentSize)
            }

        }
    }
}
