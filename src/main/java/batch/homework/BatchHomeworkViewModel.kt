package batch.homework

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.homework.HomeworkListData
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

/**
 * A batch's assignments for BatchAssignmentsFragment: pages of 20 in the chosen order, filtered by
 * the search text, and who the user is in the batch.
 */
class BatchHomeworkViewModel(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var base: BaseActivity
) : ViewModel() {

    private val homeworkLiveData = MutableLiveData<Resource<HomeworkListData>>()
    private var batchCode: String? = null
    private var batchId: Int = -1
    private var coownerSettings: BatchCoownerSettings? = null
    private var sortBy: String = AppConstants.SortBy.SUBMISSION_DATE.value
    private var searchText: String? = null
    private var offset = 0
    private var hasMore = true
    private var loading = false
    private var requestGeneration = 0

    fun getHomeworkLiveData(): LiveData<Resource<HomeworkListData>> = homeworkLiveData

    fun fetchHomework() {
        loading = true
        val generation = requestGeneration
        homeworkLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getBatchHomework(dataManager.accessToken, batchId, batchCode, PAGE_SIZE, offset, searchText, sortBy)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (generation != requestGeneration) return@subscribe
                    loading = false
                    val data = response.data
                    if (data == null) {
                        homeworkLiveData.value = Resource.error(Exception("HOMEWORK_DATA_ERROR"))
                    } else {
                        val count = data.homework?.size ?: 0
                        offset += count
                        hasMore = count == PAGE_SIZE
                        homeworkLiveData.value = Resource.success(data)
                    }
                }, { error ->
                    if (generation != requestGeneration) return@subscribe
                    loading = false
                    if (error is RetrofitException) base.handleError(error, null, TAG_HOMEWORK)
                    homeworkLiveData.value = Resource.error(error)
                })
        )
    }

    fun resetPagination() {
        requestGeneration++
        offset = 0
        hasMore = true
        loading = false
    }

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreItems(): Boolean = hasMore

    fun setBatchCode(batchCode: String?) {
        this.batchCode = batchCode
    }

    fun getBatchCode(): String? = batchCode

    fun setBatchId(batchId: Int) {
        this.batchId = batchId
    }

    fun getBatchId(): Int = batchId

    fun setCoownerSettings(settings: BatchCoownerSettings?) {
        coownerSettings = settings
    }

    fun getCoownerSettings(): BatchCoownerSettings? = coownerSettings

    fun setSortBy(sortBy: String) {
        this.sortBy = sortBy
    }

    fun getSortBy(): String = sortBy

    fun setSearchText(text: String?) {
        searchText = text
    }

    fun getSearchText(): String? = searchText

    fun isCurrentUserTutor(): Boolean = base.isCurrentUserTutor()

    fun getCurrentUser(): UserBaseModel = base.getCurrentUser()

    /** Whether the signed-in user owns the batch. */
    fun isBatchOwner(ownerId: Int): Boolean = ownerId == base.getCurrentUser().id

    fun getHelpVideo(): ArrayList<HelpVideoData>? = base.getHelpVideo()

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val TAG_HOMEWORK = "FETCH_BATCH_HOMEWORK"
    }
}
