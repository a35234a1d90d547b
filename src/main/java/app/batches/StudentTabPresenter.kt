/*
 * Loads the data behind a student's batch, course and assignment tabs and pushes the results to an
 * attached BatchListView. Each request method follows the same path. It returns early if the view
 * is detached or an ID is null, then shows loading and subscribes to a DataManager call on the io
 * scheduler with results observed on the ui scheduler. The subscription is added to
 * compositeDisposable. A RetrofitException other than 406 goes to handleError together with a
 * Bundle of the call's arguments and a tag. onAuthTokenRefresh later reads that Bundle and repeats
 * the call for that tag, so the keys and tags written in each error handler must match the ones
 * read there.
 */
package app.batches

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils2
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/**
 * The three constructor arguments are supplied by injection and passed straight to BasePresenter,
 * which provides dataManager, schedulerProvider, compositeDisposable, getView and isViewAttached.
 */
class StudentTabPresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<BatchListView>(dataManager, schedulerProvider, compositeDisposable), BatchFilterView {

    /**
     * Fetches the batch tab data and hands responseData to showBatchDetails without checking
     * whether it is empty, unlike the other fetch methods.
     */
    override fun showBatchCount(userId: Int?, tabCategoryId: Int?) {

        // Both guards run before showLoading, so an early return never leaves a loading indicator
        // that nothing will hide.
        if (!isViewAttached)
            return

        if (userId == null || tabCategoryId == null)
            return


        getView()?.showLoading()

        compositeDisposable.add(dataManager.fetchBatchTabData(dataManager.accessToken, userId, tabCategoryId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->

                if (!isViewAttached)
                    // The view can detach while the request is in flight, so the check is repeated
                    // when the result arrives.
                    return@subscribe

                getView()?.hideLoading()

                getView()?.showBatchDetails(response.data.responseData)

            }, { throwable ->

                if (!isViewAttached)
                    return@subscribe

                getView()?.hideLoading()

                // Errors that are not a RetrofitException, and those with code 406, only hide the
                // loading indicator and show nothing else.
                if (throwable is RetrofitException) {
                    val retrofitException = throwable
                    if (retrofitException.errorCode != 406) {
                        // These keys are read back under the same tag in onAuthTokenRefresh to
                        // rebuild the call.
                        val bundle = Bundle().apply {
                            putInt("EXTRA_USER_ID", userId)
                            putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
                        }
                        handleError(retrofitException, bundle, "API_FETCH_BATCHES_DATA")
                    }
                }
            })
        )

    }

    /**
     * Fetches assignments that match the chosen batches, courses, time range and test types. The
     * three ID sets are turned into request values by DateUtils2.formatIdSet, and startTime and
     * endTime are passed as they are, null included.
     */
    override fun showBatchFilters(
        userId: Int?,
        tabCategoryId: Int?,
        batchesId: HashSet<Int>,
        coursesId: HashSet<Int>,
        startTime: String?,
        endTime: String?,
        testType: HashSet<Int>
    ) {
        // Unlike the other methods, this one checks the IDs before checking the view.
        if (userId == null || tabCategoryId == null)
            return

        if (!isViewAttached)
            return


        getView()?.showLoading()

        compositeDisposable.add(
            dataManager.fetchAssignmentByBatchIdDateFilter(
                dataManager.accessToken,
                userId,
                tabCategoryId,
                DateUtils2.formatIdSet(batchesId),
                DateUtils2.formatIdSet(coursesId),
                startTime,
                endTime,
                DateUtils2.formatIdSet(testType)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->

                        println(" fetch assignment data: " + response.data.responseData.size)

                        if (!isViewAttached)
                            return@subscribe

                        getView()?.hideLoading()

                        // An empty list, such as a size of 0, shows the empty state instead of the
                        // student list.
                        if (response.data.responseData.size > 0) {
                            response?.data?.responseData?.let {

                                getView()?.showBatchStudents(it)
                            }
                        } else {
                            getView()?.showEmptyBatches()
                        }

                    },
                    { throwable ->

                        if (!isViewAttached)
                            return@subscribe

                        println(" error has been thrown")

                        getView()?.hideLoading()
                        if (throwable is RetrofitException) {
                            val retrofitException = throwable

                            if (retrofitException.errorCode != 406) {
                                // Every filter argument is stored so a replay after the token
                                // refresh uses the same filters. HashSet is Serializable, which is
                                // what lets the sets go through putSerializable.
                                val bundle = Bundle().apply {
                                    putInt("EXTRA_USER_ID", userId)
                                    putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
                                    putSerializable("EXTRA_BATCHES_ID", batchesId)
                                    putSerializable(
                                        "EXTRA_COURSES_ID",
                                        coursesId
                                    )
                                    putString("EXTRA_STARTTIME_ID", startTime)
                                    putString("EXTRA_ENDTIME_ID", endTime)
                                    putSerializable(
                                        "EXTRA_TESTTYPE_ID",
                                        testType
                                    )
                                }
                                handleError(
                                    retrofitException,
                                    bundle,
                                    "FETCH_ASSIGNMENT_FILTER_BATCH_DETAIL"
                                )


                            }
                        }
                    })
        )

    }

    /**
     * Fetches the assignment tab data and shows it as active batches, or the empty state when the
     * list has no items.
     */
    override fun showBatchRange(userId: Int?, tabCategoryId: Int?) {
        if (!isViewAttached)
            return

        if (userId == null || tabCategoryId == null)
            return

        getView()?.showLoading()
        compositeDisposable.add(dataManager.fetchAssignmentTabData(dataManager.accessToken, userId, tabCategoryId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->

                if (!isViewAttached)
                    return@subscribe

                getView()?.hideLoading()

                if (response.data.responseData.size > 0) {
                    response?.data?.responseData?.let {

                        getView()?.showActiveBatches(it)
                    }
                } else {
                    getView()?.showEmptyBatches()
                }

            }, { throwable ->

                if (!isViewAttached)
                    return@subscribe

                getView()?.hideLoading()
                if (throwable is RetrofitException) {
                    val retrofitException = throwable
                    if (retrofitException.errorCode != 406) {
                        val bundle = Bundle().apply {
                            putInt("EXTRA_USER_ID", userId)
                            putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
                        }
                        handleError(
                            retrofitException,
                            bundle,
                            "API_FETCH_ASSIGNMENT_TABS"
                        )
                    }
                }

            }))
    }

    // Repeats the request identified by the tag once the auth token has been refreshed.
    override fun onAuthTokenRefresh(args: Bundle?, tag: String?) {
        // Calls the base handling first and then replays the request named by the tag.
        super.onAuthTokenRefresh(args, tag)
        when (tag) {
            "API_FETCH_BATCHES_DATA" -> {

                // Bundle.getInt returns 0 for a missing key, so a non-null args without the key
                // replays with 0. A null args gives null, and the called method then returns
                // early.
                val userId = args?.getInt("EXTRA_USER_ID")
                val tabCategoryId = args?.getInt("EXTRA_TAB_CATEGORY_ID")
                showBatchCount(userId, tabCategoryId)

            }
            "API_FETCH_COURSE_DATA" -> {

                val userId = args?.getInt("EXTRA_USER_ID")
                val tabCategoryId = args?.getInt("EXTRA_TAB_CATEGORY_ID")
                showBatchSelection(userId, tabCategoryId)

            }
            "API_FETCH_ASSIGNMENT_TABS" -> {
                val userId = args?.getInt("EXTRA_USER_ID")
                val tabCategoryId = args?.getInt("EXTRA_TAB_CATEGORY_ID")
                showBatchRange(userId, tabCategoryId)
            }
            "FETCH_ASSIGNMENT_FILTER_BATCH_DETAIL" -> {

                val userId = args?.getInt("EXTRA_USER_ID")
                val tabCategoryId = args?.getInt("EXTRA_TAB_CATEGORY_ID")


                // When args is null or the key is absent, the cast to the non-null HashSet type
                // throws instead of returning early.
                val batchesId: HashSet<Int> =
                    args?.getSerializable("EXTRA_BATCHES_ID") as HashSet<Int>
                val coursesIds: HashSet<Int> =
                    args?.getSerializable("EXTRA_COURSES_ID") as HashSet<Int>
                val startTime = args?.getString("EXTRA_STARTTIME_ID")
                val endTime = args?.getString("EXTRA_ENDTIME_ID")
                val testTypes: HashSet<Int> =
                    args?.getSerializable("EXTRA_TESTTYPE_ID") as HashSet<Int>

                showBatchFilters(userId, tabCategoryId, batchesId, coursesIds, startTime, endTime, testTypes)

            }
            else -> {
            }
        }

    }

    /**
     * Fetches the courses tab data and shows its courses as archived batches, or the empty state
     * when there are none.
     */
    override fun showBatchSelection(userId: Int?, tabCategoryId: Int?) {
        if (!isViewAttached)
            return

        if (userId == null || tabCategoryId == null)
            return


        getView()?.showLoading()

        compositeDisposable.add(dataManager.fetchCoursesTabData(dataManager.accessToken, userId, tabCategoryId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { coursesTabResponse ->

                    if (!isViewAttached)
                        return@subscribe

                    getView()?.hideLoading()

                    // This throws a NullPointerException when the response, data, responseData or
                    // courses is null.
                    val size = coursesTabResponse?.data?.responseData?.courses?.size!!
                    if (size > 0) {
                        getView()?.showArchivedBatches(coursesTabResponse?.data?.responseData!!.courses)
                    } else {
                        getView()?.showEmptyBatches()
                    }

                },
                { throwable ->

                    if (!isViewAttached)
                        return@subscribe
                    getView()?.hideLoading()
                    if (throwable is RetrofitException) {
                        val retrofitException = throwable
                        if (retrofitException.errorCode != 406) {
                            val bundle = Bundle().apply {
                                putInt("EXTRA_USER_ID", userId)
                                putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
                            }
                            // This tag routes the replay back to showBatchSelection.
                            handleError(retrofitException, bundle, "API_FETCH_COURSE_DATA")
                        }
                    }

                }))

    }

    companion object
}
