/*
 * Loads performance data for a user through DataManager and pushes the results to the attached
 * PerformanceView. Each fetch returns early when no view is attached or an id is null. It runs its
 * request on the io scheduler, delivers results on the ui scheduler, adds the subscription to the
 * shared CompositeDisposable, and checks again that the view is attached before touching it. On
 * failure a fetch packs its arguments into a Bundle under the companion keys and hands it to
 * handleError with a tag. onAuthTokenRefresh reads the same keys back for that tag and reruns the
 * matching fetch.
 */
package app.profile.performance

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.utils.NumberUtils2
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

class PerformancePresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<PerformanceView>(dataManager, schedulerProvider, compositeDisposable), ChapterCountView {

    /**
     * Reruns the fetch named by apiTag using the arguments its error path saved. When data is null
     * every argument becomes null, so the rerun fetch requests nothing. Bundle.getInt gives 0 for
     * a missing key, so a bundle that lacks an id replays with 0.
     */
    override fun onAuthTokenRefresh(data: Bundle?, apiTag: String?) {
        super.onAuthTokenRefresh(data, apiTag)
        when (apiTag) {
            API_FETCH_PERFORMANCE_FILTER_BATCH_DETAILS -> {
                // The batch-ids key is read into the courses parameter and the course-ids key into
                // batches, matching how showDetails stores them.
                showDetails(
                    data?.getInt(API_FETCH_PERFORMANCE_USER_ID),
                    data?.getInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID),
                    data?.getInt(API_FETCH_PERFORMANCE_SUB_TAB_CATEGORY_ID),
                    data?.getSerializable(API_FETCH_PERFORMANCE_BATCH_IDS) as HashSet<Int>?,
                    data?.getSerializable(API_FETCH_PERFORMANCE_COURSE_IDS) as HashSet<Int>?,
                    data?.getString(API_FETCH_PERFORMANCE_START_DAYS),
                    data?.getString(API_FETCH_PERFORMANCE_END_DAYS),
                    data?.getSerializable(API_FETCH_PERFORMANCE_TEST_TYPE_ID) as HashSet<Int>?
                )
            }
            API_FETCH_PERFORMANCE_TABS -> {
                showStats(
                    data?.getInt(API_FETCH_PERFORMANCE_USER_ID),
                    data?.getInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID),
                    data?.getInt(API_FETCH_PERFORMANCE_SUB_TAB_CATEGORY_ID)
                )
            }
            API_FETCH_PERFORMANCE_BATCHES_DATA -> {
                showCounts(
                    data?.getInt(API_FETCH_PERFORMANCE_USER_ID),
                    data?.getInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID)
                )
            }
            API_FETCH_PERFORMANCE_COURSE_DATA -> {
                showTotals(
                    data?.getInt(API_FETCH_PERFORMANCE_USER_ID),
                    data?.getInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID)
                )
            }
        }
    }

    /**
     * Fetches the courses tab for a user and tab category and shows the course list. The spinner
     * is shown before the request and hidden on either outcome.
     */
    override fun showTotals(userId: Int?, tabCategoryId: Int?) {
        if (!isViewAttached)
            return
        if (userId != null && tabCategoryId != null) {
            (mvpView as PerformanceView).showProgressBar()
            compositeDisposable.add(dataManager.fetchCoursesTabData(dataManager.accessToken, userId, tabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ coursesTabResponse ->
                    if (isViewAttached.not())
                        return@subscribe
                    (mvpView as PerformanceView).hideProgressBar()
                    // Subjects are shown only when the whole chain down to courses is non-null.
                    // Otherwise the spinner is simply hidden.
                    coursesTabResponse.data?.responseData?.courses?.let { it1 ->
                        (mvpView as PerformanceView).showSubjects(
                            it1
                        )
                    }
                }, { throwable ->
                    if (isViewAttached.not())
                        return@subscribe
                    (mvpView as PerformanceView).hideProgressBar()
                    // Saved under the COURSE_DATA tag, so a replay goes back to showTotals.
                    val bundle = Bundle()
                    bundle.putInt(API_FETCH_PERFORMANCE_USER_ID, userId)
                    bundle.putInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID, tabCategoryId)
                    handleError(
                        throwable as? RetrofitException,
                        bundle,
                        API_FETCH_PERFORMANCE_COURSE_DATA
                    )
                })
            )
        }
    }

    /**
     * Fetches batch tab data and passes the response's responseData to showChapters.
     */
    override fun showCounts(userId: Int?, tabCategoryId: Int?) {
        if (!isViewAttached)
            return
        if (userId != null && tabCategoryId != null) {
            (mvpView as PerformanceView).showProgressBar()
            compositeDisposable.add(dataManager.fetchBatchTabData(dataManager.accessToken, userId, tabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (isViewAttached.not())
                            return@subscribe
                        (mvpView as PerformanceView).hideProgressBar()
                        (mvpView as PerformanceView).showChapters(response.data.responseData)
                    },
                    { throwable ->
                        if (isViewAttached.not())
                            return@subscribe
                        (mvpView as PerformanceView).hideProgressBar()
                        // Saved under the BATCHES_DATA tag, which onAuthTokenRefresh routes back
                        // to showCounts with the same two ids.
                        val bundle = Bundle()
                        bundle.putInt(API_FETCH_PERFORMANCE_USER_ID, userId)
                        bundle.putInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID, tabCategoryId)
                        handleError(
                            throwable as? RetrofitException,
                            bundle,
                            API_FETCH_PERFORMANCE_BATCHES_DATA
                        )
                    })
            )
        }
    }

    /**
     * Fetches performance details for a tab and sub tab. Unlike showTotals and showCounts, it
     * never shows the spinner itself. It only hides it when a result or error arrives.
     */
    override fun showStats(userId: Int?, tabCategoryId: Int?, subTabCategoryId: Int?) {
        if (!isViewAttached)
            return
        if (userId != null && tabCategoryId != null && subTabCategoryId != null) {
            compositeDisposable.add(dataManager.fetchPerformanceDetails(dataManager.accessToken, userId, tabCategoryId, subTabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ performanceResponseModel ->
                    if (isViewAttached.not())
                        return@subscribe
                    (mvpView as PerformanceView).hideProgressBar()
                    // An empty performanceData list calls hideLoading instead of showPerformance,
                    // so this method never hands the view an empty result.
                    if (performanceResponseModel.data.performanceData.size > 0)
                        (mvpView as PerformanceView).showPerformance(performanceResponseModel)
                    else (mvpView as PerformanceView).hideLoading()
                }, { throwable ->
                    if (isViewAttached.not())
                        return@subscribe
                    (mvpView as PerformanceView).hideProgressBar()
                    val retrofitException = throwable as? RetrofitException
                    // Only a RetrofitException with a code other than 406 reaches handleError. A
                    // 406, or any other throwable, ends with the spinner hidden and nothing more.
                    if (retrofitException != null && retrofitException.errorCode != 406) {
                        val bundle = Bundle()
                        bundle.putInt(API_FETCH_PERFORMANCE_USER_ID, userId)
                        bundle.putInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID, tabCategoryId)
                        bundle.putInt(API_FETCH_PERFORMANCE_SUB_TAB_CATEGORY_ID, subTabCategoryId)
                        handleError(
                            retrofitException,
                            bundle,
                            API_FETCH_PERFORMANCE_TABS
                        )
                    }
                })
            )
        }
    }

    /**
     * Turns a list of batch progress entries into bottom sheet rows holding the name, null and the
     * batch id. Every element must be a BatchProgressModel, since the cast throws
     * ClassCastException otherwise.
     */
    override fun showItems(model: List<*>) {
        (mvpView as PerformanceView).showList(model.map {
            it as BatchProgressModel
            MyBottomSheetDTO(
                it.name,
                null,
                it.batchId
            )
        })
    }

    /**
     * Fetches performance filtered by sets of course, batch and test type ids and by a start and
     * end date. It then shows whatever comes back, empty or not. The three sets pass through
     * NumberUtils2.formatIds before the request.
     */
    override fun showDetails(
        userId: Int?,
        tabCategoryId: Int?,
        subTabCategoryId: Int?,
        courses: HashSet<Int>?,
        batches: HashSet<Int>?,
        startDate: String?,
        endDate: String?,
        filterTest: HashSet<Int>?
    ) {
        if (!isViewAttached)
            return
        // If any of the three ids is null, nothing is requested and the spinner is left alone.
        if (userId != null && tabCategoryId != null && subTabCategoryId != null)
         compositeDisposable.add(dataManager.fetchPerformanceByBatchIdDateFilter(
             dataManager.accessToken,
             userId,
             tabCategoryId,
             subTabCategoryId,
             NumberUtils2.formatIds(courses),
             NumberUtils2.formatIds(batches), startDate, endDate, NumberUtils2.formatIds(filterTest)
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ performanceResponseModel ->
                if (isViewAttached.not())
                    return@subscribe
                (mvpView as PerformanceView).hideProgressBar()
                (mvpView as PerformanceView).showPerformance(performanceResponseModel)
            }, { throwable ->
                if (isViewAttached.not())
                    return@subscribe
                (mvpView as PerformanceView).hideProgressBar()
                val retrofitException = throwable as? RetrofitException
                // Follows the same rule as showStats: only a non-406 RetrofitException is saved
                // for a replay.
                if (retrofitException != null && retrofitException.errorCode != 406) {
                    val bundle = Bundle()
                    bundle.putInt(API_FETCH_PERFORMANCE_USER_ID, userId)
                    bundle.putInt(API_FETCH_PERFORMANCE_TAB_CATEGORY_ID, tabCategoryId)
                    bundle.putInt(API_FETCH_PERFORMANCE_SUB_TAB_CATEGORY_ID, subTabCategoryId)
                    // Courses go under the batch-ids key and batches under the course-ids key.
                    // onAuthTokenRefresh reads them back crosswise as well, so both sides have to
                    // change together.
                    bundle.putSerializable(API_FETCH_PERFORMANCE_BATCH_IDS, courses)
                    bundle.putSerializable(API_FETCH_PERFORMANCE_COURSE_IDS, batches)
                    bundle.putString(API_FETCH_PERFORMANCE_START_DAYS, startDate)
                    bundle.putString(API_FETCH_PERFORMANCE_END_DAYS, endDate)
                    bundle.putSerializable(API_FETCH_PERFORMANCE_TEST_TYPE_ID, filterTest)
                    // This tag holds the same string as
                    // API_FETCH_PERFORMANCE_FILTER_BATCH_DETAILS, which is what lets
                    // onAuthTokenRefresh match this failure and call showDetails.
                    handleError(
                        retrofitException, bundle, FETCH_PERFORMANCE_FILTER_BATCH_DETAILS
                    )
                }
            })
        )
    }

    /**
     * The tags name which fetch failed, and the EXTRA keys name the Bundle entries for its
     * arguments. Two of the tags share one value, so they match each other interchangeably.
     */
    companion object {
        const val FETCH_PERFORMANCE_FILTER_BATCH_DETAILS: String = "FETCH_PERFORMANCE_FILTER_BATCH_DETAIL"
        const val API_FETCH_PERFORMANCE_TABS: String = "API_FETCH_PERFORMANCE_TABS"
        const val API_FETCH_PERFORMANCE_BATCHES_DATA: String = "API_FETCH_PERFORMANCE_BATCHES_DATA"
        const val API_FETCH_PERFORMANCE_COURSE_DATA: String = "API_FETCH_PERFORMANCE_COURSE_DATA"
        const val API_FETCH_PERFORMANCE_FILTER_BATCH_DETAILS: String = "FETCH_PERFORMANCE_FILTER_BATCH_DETAIL"

        const val API_FETCH_PERFORMANCE_USER_ID: String = "EXTRA_USER_ID"
        const val API_FETCH_PERFORMANCE_TAB_CATEGORY_ID: String = "EXTRA_TAB_CATEGORY_ID"
        const val API_FETCH_PERFORMANCE_SUB_TAB_CATEGORY_ID: String = "EXTRA_SUB_TAB_CATEGORY_ID"
        const val API_FETCH_PERFORMANCE_BATCH_IDS: String = "EXTRA_BATCHES_ID"
        const val API_FETCH_PERFORMANCE_COURSE_IDS: String = "EXTRA_COURSES_ID"
        const val API_FETCH_PERFORMANCE_START_DAYS: String = "EXTRA_STARTTIME_ID"
        const val API_FETCH_PERFORMANCE_END_DAYS: String = "EXTRA_ENDTIME_ID"
        const val API_FETCH_PERFORMANCE_TEST_TYPE_ID: String = "EXTRA_TESTTYPE_ID"
    }
}
