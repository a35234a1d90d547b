/*
 * Loads announcement history for a batch or a course one page at a time, reports each request's
 * loading, success and error states through LiveData, and sends tutor accept/reject updates. Both
 * loaders share offset, hasMore and loading, so offset keeps growing across calls until
 * resetPagination sets it back to zero. A failed load passes handleError a Bundle holding the
 * batch or course id with refreshTag, and onAuthTokenRefresh reads that Bundle back to repeat the
 * same load. insertDateHeaders turns a fetched page into rows with date header items.
 */
package notice.history

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.notices.history.AnnouncementHistoryData
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils2
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import schedulers.SchedulerProvider

class NoticeHistoryViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val baseCallbacks: BaseActivity,
    private val application: Application,
) : ViewModel(), BaseCallbacks by baseCallbacks {
    init {
        baseCallbacks.registerCallbacks(this)
    }

    // Kotlin's "by" does not forward the defaults of a Java interface, so the calls this model
    // makes reach the activity through these.
    override fun isCurrentUserTutor(): Boolean = baseCallbacks.isCurrentUserTutor()

    override fun handleError(e: RetrofitException?, bundle: Bundle?, tag: String?) =
        baseCallbacks.handleError(e, bundle, tag)

    /**
     * refreshTag marks errors from these loads so onAuthTokenRefresh can tell which request to
     * repeat, and the two keys name the Bundle entry that carries the id.
     */
    val refreshTag = "Notice_History_API"
    val batchIdKey = "param_batch_id"
    val courseIdKey = "param_course_id"
    /**
     * Number of items already fetched, sent as the start of the next page.
     */
    private var offset = 0
    var searchText: String? = null
    /**
     * True only after a page came back with at least pageSize items, meaning another page may
     * exist.
     */
    var hasMore = false
        private set
    var loading: Boolean = false
    private var pageSize: Int = 10

    /**
     * Mutable holders stay private, and the getters below expose them read-only.
     */
    private val announcementListLiveData = MutableLiveData<Resource<AnnouncementHistoryData?>>()
    private val moreAnnouncementsLiveData = MutableLiveData<Resource<ArrayList<NoticeHistoryItem>?>>()
    private val updateStatusLiveData = MutableLiveData<Resource<Boolean>>()

    val announcementList: LiveData<Resource<AnnouncementHistoryData?>>
        get() = announcementListLiveData
    val moreAnnouncements: LiveData<Resource<ArrayList<NoticeHistoryItem>?>>
        get() = moreAnnouncementsLiveData
    val updateStatus: LiveData<Resource<Boolean>>
        get() = updateStatusLiveData

    /**
     * Fetches the page at the current offset with type 1 for the batch and posts the whole
     * response data to announcementList.
     */
    fun loadAnnouncements(batchId: Int?) {
        announcementListLiveData.value = Resource.loading()

        val observable = if (isCurrentUserTutor()) {
            dataManager.getAnnouncementList(
                dataManager.accessToken,
                batchId,
                pageSize,
                offset,
                searchText,
                1
            )
        } else {
            dataManager.getAnnouncementList(
                dataManager.accessToken,
                batchId,
                pageSize,
                offset,
                searchText,
                1
            )
        }.subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

        compositeDisposable.add(observable
            .subscribe({ data ->
                loading = false
                // With pageSize 10, a page of 10 sets hasMore and moves offset from 0 to 10, and a
                // following page of 4 clears hasMore and leaves offset at 10. A null list changes
                // neither value.
                data.data?.announcementData?.let { data ->
                    if (data.size < pageSize) {
                        hasMore = false
                    } else {
                        hasMore = true
                        offset += data.size
                    }
                }

                announcementListLiveData.value = Resource.success(data.data)
            }, {
                loading = false

                // The batch id goes into the Bundle only when it is non-null, so the retry can
                // rebuild the same request.
                val args = Bundle().apply {
                    batchId?.let { id ->
                        putInt(batchIdKey, id)
                    }
                }
                (it as? RetrofitException)?.let { error ->
                    handleError(error, args, refreshTag)
                    // Errors that are not a RetrofitException post nothing here, so
                    // announcementList keeps its loading value.
                    announcementListLiveData.value = Resource.error(ApiException(error))
                }

            })
        )
    }

    /**
     * Uses the same paging state as loadAnnouncements but sends the course id with type 2 and
     * posts only the notice list, to moreAnnouncements.
     */
    fun loadCourseAnnouncements(courseId: Int) {
        moreAnnouncementsLiveData.value = Resource.loading()

        compositeDisposable.add(
            dataManager.getAnnouncementList(
                dataManager.accessToken,
                courseId,
                pageSize,
                offset, searchText,
                2
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ data ->
                    loading = false
                    // Unlike loadAnnouncements, a null list falls into the else branch, so hasMore
                    // becomes true while offset stays the same.
                    if (data.data?.announcementData?.size != null &&
                        data.data?.announcementData?.size!! < pageSize
                    ) {
                        hasMore = false
                    } else {
                        hasMore = true
                        data.data?.announcementData?.size?.let {
                            offset += it
                        }
                    }
                    moreAnnouncementsLiveData.value = Resource.success(data.data?.announcementData)

                }, {
                    loading = false
                    (it as? RetrofitException).let { error ->
                        val args = Bundle().apply {
                            putInt(courseIdKey, courseId)
                        }
                        // The safe cast leaves the error null for other throwables, so handleError
                        // and ApiException receive null and an error state is posted for every
                        // failure.
                        handleError(error, args, refreshTag)
                        moreAnnouncementsLiveData.value = Resource.error(ApiException(error))
                    }
                })
        )
    }

    // Adds a date header item before the first notice and wherever the date changes from the previous notice.
    fun insertDateHeaders(
        isCurrentUserTutor: Boolean,
        noticePrevious: NoticeHistoryItem?,
        noticeList: ArrayList<NoticeHistoryItem>,
    ): ArrayList<NoticeHistoryItem> {
        // Each notice is copied into this new list after any header it needs, so the result is
        // longer than the input whenever the date changes.
        val sectionHeaders = ArrayList<NoticeHistoryItem>()

        for (index in noticeList.indices) {
            // Only the first item of a list with no earlier notice gets a header without any
            // comparison.
            if (noticePrevious == null && index == 0) {
                sectionHeaders.add(NoticeHistoryItem(noticeList[index].time, true))
                if (!isCurrentUserTutor) {
                    // For non-tutors, status -1 is written into the caller's notice objects
                    // themselves, not into copies.
                    noticeList[index].status = -1
                }
                sectionHeaders.add(noticeList[index])
            } else {
                // At index 0, the comparison is with noticePrevious, the last notice of an earlier
                // page. This lets a page that continues the same day add no duplicate header: if
                // both times format to the same day, no header is inserted.
                val notice = if (index == 0) noticePrevious else noticeList[index - 1]
                if (formatDate(noticeList[index].time) != formatDate(notice?.time)) {
                    sectionHeaders.add(NoticeHistoryItem(noticeList[index].time, true))
                }
                if (!isCurrentUserTutor) {
                    noticeList[index].status = -1
                }
                sectionHeaders.add(noticeList[index])
            }
        }

        return sectionHeaders
    }

    /**
     * Returns null for a null input. Otherwise it converts from the ISO UTC pattern to
     * DateUtils2.OUTPUT_FORMAT, which sets how finely notices are grouped under headers.
     */
    fun formatDate(dateString: String?): String? {
        dateString ?: return null
        return DateUtils2.convertDateFormat(
            dateString,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            DateUtils2.OUTPUT_FORMAT
        )
    }

    /**
     * Builds the update body with toDelete fixed at 0 and accept carrying the status flag passed
     * by the caller.
     */
    private fun buildAcceptRejectParams(noticeId: Int, flag: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("toDelete", 0)
        params.addProperty("announcementId", noticeId)
        params.addProperty("accept", flag)
        return params
    }


    fun isCurrentTutorId(id: Int): Boolean = id == dataManager.tutorId

    /**
     * Returns paging to the first page with the default size of 10.
     */
    fun resetPagination() {
        offset = 0
        pageSize = 10
        hasMore = false
        loading = false
    }

    /**
     * Only tutors send a request, and for other users the loading state stays posted. The blocking
     * execute runs on the IO dispatcher, and the results are set back on Main because
     * LiveData.value must be assigned on the main thread.
     */
    fun updateAnnouncementStatus(announcementId: Int, status: Int) {
        updateStatusLiveData.value = Resource.loading()

        if (isCurrentUserTutor()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val response =
                        dataManager.updateDeleteAnnouncement(
                            dataManager.accessToken,
                            buildAcceptRejectParams(announcementId, status)
                        ).execute()

                    withContext(Dispatchers.Main) {
                        // Only code 200 counts as success, so another 2xx code such as 204 takes
                        // the error branch.
                        if (response.isSuccessful && response.code() == 200) {
                            loading = false
                            updateStatusLiveData.value = Resource.success(true)
                        } else {
                            loading = false
                            val error = RetrofitException.httpError(
                                response.raw().request().url().toString(), response, null
                            )
                            handleError(error, null, refreshTag)
                            updateStatusLiveData.value = Resource.error(ApiException(error))
                        }
                    }
                } catch (e: Exception) {
                    // An exception is logged and posts an error status.
                    withContext(Dispatchers.Main) {
                        loading = false
                        AppUtils.logException(e)
                        // Exceptions that are not a RetrofitException wrap a null into
                        // ApiException.
                        updateStatusLiveData.value = Resource.error(ApiException(e as? RetrofitException))
                    }
                }
            }
        }
    }

    /**
     * Repeats the load that failed. A Bundle containing courseIdKey re-runs the course load, and
     * any other Bundle re-runs the batch load. When batchIdKey is absent, getInt gives 0, and a
     * null Bundle passes null. Other tags are ignored.
     */
    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        when (tag) {
            refreshTag -> {
                if (bundle?.containsKey(courseIdKey) == true) {
                    loadCourseAnnouncements(bundle.getInt(courseIdKey))
                } else {
                    loadAnnouncements(bundle?.getInt(batchIdKey))
                }
            }
        }
    }
}
