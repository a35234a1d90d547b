/*
 * Drives a screen that lists a batch's tests. It loads the first page, pages further results for
 * either the plain list or a debounced search, and fetches a test's link. Network calls go through
 * RxJava, subscribed on io and observed on ui. Results reach the screen through three LiveData
 * streams. Two pagination holders keep the offset, hasMore flag and accumulated rows, one for the
 * plain list and one for search. Failed calls hand a tagged Bundle to the activity so
 * onAuthTokenRefresh can replay them, and the remaining BaseCallbacks methods forward to base.
 */
package testlist

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.tests.BatchTestModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import permissions.PermissionEnum
import schedulers.SchedulerProvider
import javax.inject.Inject

class BatchDetailsTestsViewModel @Inject constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var base: BaseActivity
) : ViewModel(), BaseCallbacks {
    /**
     * Carries the first page together with the batch summary fields; each reload first emits
     * loading.
     */
    private val batchTestsLiveData = MutableLiveData<Resource<BatchTestDataFetched>>()
    /**
     * Carries each later page for the plain list or a search, always holding the whole accumulated
     * list rather than only the new rows.
     */
    private val nextTestsLiveData = MutableLiveData<Resource<PaginationResponseData>>()
    private val testLinkLiveData = MutableLiveData<Resource<TestLinkFetched>>()
    /**
     * The pending debounced search; cancelling it drops a query that has not yet waited
     * SEARCH_DELAY_MS.
     */
    private var searchJob: Job? = null
    /**
     * When true, search responses still in flight are ignored by the isPaused checks in the
     * next-page handlers.
     */
    private var searchPaused: Boolean = false

    init {
        // Runs once with the activity given at construction; assigning base later does not
        // register again.
        base.registerCallbacks(this)
    }

    /**
     * Holder for the unfiltered list; its hasMore stays false until a first page arrives and
     * updatePagination sets it.
     */
    private val batchPagination by lazy {
        TestListPaginationParams()
    }

    /**
     * Starts with hasMore true so the first search page always issues a request.
     */
    private val nextPagination by lazy {
        TestListPaginationParams(hasMore = true)
    }

    /**
     * Clears hasMore before the request, so a loadNextTests call made before the first page
     * returns emits the cached rows instead of requesting a page from a stale offset.
     */
    fun loadBatchTests(batchCode: String) {
        batchTestsLiveData.value = Resource.loading()
        batchPagination.hasMore = false
        batchPagination.offset = 0

        requestBatchTests(
            batchCode,
            offset = batchPagination.offset,
            onSuccess = { response, connectedBatchCode ->
                handleBatchTestsSuccess(response, connectedBatchCode)
            }, onFailure = { error, connectedBatchCode ->
                handleBatchTestsError(error, connectedBatchCode)
            }
        )
    }

    /**
     * A copy, so callers can change the list without touching the holder's rows.
     */
    fun getBatchTestsCopy(): MutableList<TestListUiModel> {
        return ArrayList(batchPagination.dataSet)
    }

    fun loadNextTests(
        batchCode: String,
        searchQuery: String?,
        isPaused: (() -> Boolean)?
    ) {
        // A null query pages the plain list; any non-null query, even an empty one, pages the
        // search holder.
        val paginationParams = if (searchQuery == null) batchPagination else nextPagination
        // A snapshot the response is appended to; the holder's own list is replaced only on
        // success.
        val dataSet = ArrayList<TestListUiModel>().apply {
            addAll(paginationParams.dataSet)
        }

        // With no pages left it emits success with updated false and the current rows, so the
        // screen can leave its loading state without a request.
        if (paginationParams.hasMore) {
            nextTestsLiveData.value = Resource.loading()
            requestBatchTests(
                batchCode,
                searchQuery = searchQuery,
                offset = paginationParams.offset,
                onSuccess = { response, connectedBatchCode ->
                    handleNextTestsSuccess(
                        isPaused,
                        dataSet,
                        searchQuery = searchQuery,
                        paginationParams,
                        response,
                        connectedBatchCode
                    )
                }, onFailure = { error, connectedBatchCode ->
                    handleNextTestsError(isPaused, error, connectedBatchCode)
                }
            )
        } else
            nextTestsLiveData.value = Resource.success(
                PaginationResponseData(
                    searchQuery,
                    updated = false,
                    dataSet
                )
            )
    }

    fun getBatchTestsLiveData(): LiveData<Resource<BatchTestDataFetched>> {
        return batchTestsLiveData
    }

    fun getNextTestsLiveData(): LiveData<Resource<PaginationResponseData>> {
        return nextTestsLiveData
    }

    fun getTestLinkLiveData(): LiveData<Resource<TestLinkFetched>> {
        return testLinkLiveData
    }

    fun requestBatchTests(
        batchCode: String,
        searchQuery: String? = null,
        offset: Int = 0,
        limit: Int = PAGE_LIMIT,
        onSuccess: (BatchTestModel, connectedBatchCode: String) -> Unit,
        onFailure: (e: Throwable?, connectedBatchCode: String) -> Unit
    ) {
        // Tutors send no student id; other users send the student the parent is viewing.
        val studentId =
            if (isCurrentUserTutor()) null else dataManager.parentCurrentViewingStudentId
        // The batch code is passed back to both callbacks so handlers can tag error bundles for
        // replay.
        compositeDisposable.add(
            dataManager.getBatchTests(
                dataManager.accessToken,
                batchCode,
                studentId,
                searchQuery,
                limit,
                offset
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onSuccess(it!!, batchCode)
                }, {
                    onFailure(it, batchCode)
                })
        )
    }

    /**
     * Sets the pause flag before resetting, so a search response still in flight is dropped rather
     * than written into the freshly reset holder.
     */
    fun resetNextPagination() {
        searchPaused = true
        resetPagination(nextPagination, hasMore = true)
    }

    /**
     * Each call cancels the previous job, so after typing in quick succession only the last query
     * runs, 500 ms after it was entered.
     */
    fun searchTests(batchCode: String, searchQuery: String) {
        searchJob?.cancel()
        searchPaused = false
        searchJob = viewModelScope.launch(Dispatchers.Main) {
            delay(SEARCH_DELAY_MS)
            // A query that is blank when the delay ends issues no request and leaves the search
            // holder untouched.
            if (isActive && !searchQuery.isBlank()) {
                resetPagination(nextPagination, hasMore = true)
                loadNextTests(batchCode = batchCode, searchQuery = searchQuery, isPaused = { searchPaused })
            }
        }
    }

    private fun handleBatchTestsError(error: Throwable?, connectedBatchCode: String?) {
        val bundle = Bundle()
        bundle.putString(PARAM_BATCH_CODE, connectedBatchCode)
        // Tagging with BATCH_TESTS_API and the batch code lets onAuthTokenRefresh call
        // loadBatchTests again.
        handleError(error as? RetrofitException, bundle, BATCH_TESTS_API)
        batchTestsLiveData.value = Resource.error(null)
    }

    private fun handleBatchTestsSuccess(
        response: BatchTestModel,
        connectedBatchCode: String
    ) {
        val batchTests = response.batchTests
        // A response without batchTests takes the same error path as a failed call.
        if (batchTests != null) {
            val listItems = buildListItems(newDataSet = batchTests.tests)
            batchTestsLiveData.value = Resource.success(
                BatchTestDataFetched(
                    arrayListOf(*listItems.toTypedArray()),
                    batchTests.studentCount,
                    batchTests.scoreboardSummary,
                    batchTests.canWinCard
                )
            )

            // With PAGE_LIMIT 20: a first page of 20 tests gives offset 20 and hasMore true, and a
            // page of 7 gives offset 7 and hasMore false.
            updatePagination(batchPagination, batchTests.tests)
            batchPagination.dataSet.run {
                clear()
                addAll(listItems)
            }
        } else handleBatchTestsError(null, connectedBatchCode)
    }

    private fun handleNextTestsError(
        isPaused: (() -> Boolean)?,
        error: Throwable?,
        connectedBatchCode: String?
    ) {
        // A paused search drops its error silently, so a stale failure never reaches the screen.
        if (isPaused != null) {
            if (isPaused.invoke()) return
        }
        // No bundle or tag is passed, so a token refresh does not replay a failed page load.
        handleError(error as? RetrofitException, null, null)
        nextTestsLiveData.value = Resource.error(null)
    }

    private fun handleNextTestsSuccess(
        isPaused: (() -> Boolean)?,
        dataSet: MutableList<TestListUiModel>,
        searchQuery: String?,
        paginationParams: TestListPaginationParams,
        response: BatchTestModel,
        connectedBatchCode: String
    ) {
        if (isPaused != null) {
            if (isPaused.invoke()) return
        }
        val batchTests = response.batchTests
        if (batchTests != null) {
            val newDataSet = batchTests.tests
            if (newDataSet != null) {
                // Passing the last row lets a page that continues the same date group skip a
                // repeated header.
                dataSet.addAll(
                    buildListItems(dataSet.lastOrNull(), newDataSet)
                )
                nextTestsLiveData.value = Resource.success(
                    PaginationResponseData(
                        searchQuery,
                        true,
                        arrayListOf(*dataSet.toTypedArray())
                    )
                )
                updatePagination(paginationParams, newDataSet)
                paginationParams.dataSet.run {
                    clear()
                    addAll(dataSet)
                }
                return
            }
        }
        // Reached when batchTests or its tests are null; the pause check runs again inside the
        // error handler.
        handleNextTestsError(isPaused, null, connectedBatchCode)
    }

    /**
     * Groups tests under date headers, assuming the input is already ordered by date group.
     * Example: with last row in group A and input [A, A, B], the output is [content, content,
     * header B, content]; with no last row, it starts with header A. Every header is followed by a
     * content row, so a built list always ends with content, which is what the cast below expects.
     */
    fun buildListItems(
        lastVisibleItem: TestListUiModel? = null,
        newDataSet: List<TestBaseModel>
    ): List<TestListUiModel> {
        if (newDataSet.isEmpty()) {
            return emptyList()
        }
        val mutableList = ArrayList<TestListUiModel>()
        val firstItem = newDataSet.first()
        if (lastVisibleItem == null || (lastVisibleItem as TestListContentModel).data.testDateType != firstItem.testDateType) {
            mutableList.add(DateHeaderItem(firstItem.testDateType))
        }
        // Seeded with the first item's type, so the first item joins the current group instead of
        // getting a second header.
        var dateType = firstItem.testDateType
        newDataSet.forEach { model ->
            if (dateType == model.testDateType) {
                mutableList.add(TestListContentModel(model))
            } else {
                mutableList.add(DateHeaderItem(model.testDateType))
                mutableList.add(TestListContentModel(model))
                dateType = model.testDateType
            }
        }
        return mutableList
    }

    fun updatePagination(params: TestListPaginationParams, newDataSet: List<TestBaseModel>) {
        // A short page means the server has no more rows, so paging stops; offset advances by the
        // rows actually received.
        params.hasMore = newDataSet.isNotEmpty() && newDataSet.size >= PAGE_LIMIT
        params.offset += newDataSet.size
    }

    override fun doRetry(bundle: Bundle?, tag: String?) {
        base.doRetry(bundle, tag)
    }

    /**
     * Compares the given id with the signed-in tutor's id from DataManager.
     */
    fun isCurrentTutor(currentTutorId: Int): Boolean {
        return currentTutorId == dataManager.tutorId
    }

    override fun getHelpVideo(): ArrayList<HelpVideoData> {
        return base.getHelpVideo()
    }

    override fun getOrgDetails(removeFcmToken: Boolean) {
        base.getOrgDetails(removeFcmToken)
    }

    override fun getOrganizationData(): OrganizationDetails {
        return base.getOrganizationData()
    }

    override fun getPermissionEnums(vararg permissions: String?): Array<String> {
        return base.getPermissionEnums(*permissions)
    }

    override fun handleError(error: RetrofitException?, bundle: Bundle?, tag: String?) {
        base.handleError(error, bundle, tag)
    }

    override fun isCurrentUserStudent(): Boolean {
        return base.isCurrentUserStudent()
    }

    override fun isCurrentUserTutor(): Boolean {
        return base.isCurrentUserTutor()
    }

    /**
     * Replays the call named by the tag using the data its error handler stored in the bundle;
     * unknown tags do nothing.
     */
    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        when (tag) {
            BATCH_TESTS_API -> {
                val batchCode = bundle?.getString(PARAM_BATCH_CODE)
                bundle?.run {
                    if (batchCode != null) loadBatchTests(batchCode)
                }
            }
            TEST_LINK_API -> {
                val testBase = bundle?.getParcelable<TestBaseModel>(PARAM_BATCH_TEST)
                if (testBase != null) {
                    fetchTestLink(testBase)
                }
            }
        }
    }

    fun fetchTestLink(test: TestBaseModel) {
        testLinkLiveData.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getStudentTestLink(
                dataManager.accessToken,
                test.batchTestId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response: TestLinkModel ->
                    testLinkLiveData.value = Resource.success(
                        TestLinkFetched(
                            response.testLink,
                            test
                        )
                    )
                }, { error ->
                    val bundle = Bundle()
                    // Stores the whole test so onAuthTokenRefresh can call fetchTestLink with it
                    // again.
                    bundle.putParcelable(PARAM_BATCH_TEST, test)
                    handleError(error as? RetrofitException, bundle, TEST_LINK_API)
                    testLinkLiveData.value = Resource.error(null)
                })
        )
    }

    companion object {
        /**
         * Page size for requests and the threshold updatePagination uses to decide whether more
         * pages exist.
         */
        const val PAGE_LIMIT = 20
        /**
         * Debounce delay, in milliseconds, applied before a search request is sent.
         */
        const val SEARCH_DELAY_MS = 500L
        const val PARAM_BATCH_CODE = "param_batch_code"
        const val BATCH_TESTS_API = "Batch_Tests_API"
        const val PARAM_BATCH_TEST = "PARAM_BATCH_TEST"
        const val TEST_LINK_API = "TEST_LINK_API"
    }
}
