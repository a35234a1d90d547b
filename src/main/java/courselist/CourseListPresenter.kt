/*
 * Loads pages of online courses for the course list view and tracks paging state across calls.
 * fetchOnlineCourses stores its arguments, marks loading and, on a forced refresh, resets the
 * offset. It then requests pageLimit items from that offset on the io scheduler and handles the
 * reply on the ui scheduler. A full page advances the offset and keeps hasMore true, while a short
 * page sets it false, so the view can check hasMore and isLoading before asking for the next page.
 * When an auth token refresh reports the course request tag, the stored arguments are used to send
 * the last request again.
 */
package courselist

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import schedulers.SchedulerProvider
import java.util.HashSet
import javax.inject.Inject

class CourseListPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) :
    BasePresenter<CourseListContract.CourseListView>
        (dataManager, schedulerProvider, compositeDisposable),
    CourseListContract.CourseListPresenter {

    private var loading: Boolean = false
    private var hasMore: Boolean = true
    private var offset = 0
    /**
     * With PAGE_SIZE at 8 each request asks for 8 * 2 + 4 = 20 courses.
     */
    private var pageLimit = PAGE_SIZE * 2 + 4
    private var searchQuery: String? = null
    private var lastForceRefresh: Boolean = true
    private var lastTag: String? = null
    private var lastCategoryId: Int? = null
    private var lastFilters: HashSet<String> = HashSet()
    private var lastCategories: HashSet<String> = HashSet()

    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * Reset paging counters for next page request.
     * */
    private fun resetPaging() {
        offset = 0
        setHasMore(true)
    }

    override fun fetchOnlineCourses(
        forceRefresh: Boolean, query: String?,
        tag: String?, categoryId: Int?, filters: HashSet<String>,
        categories: HashSet<String>
    ) {
        this.searchQuery = query
        lastForceRefresh = forceRefresh
        lastTag = tag
        lastCategoryId = categoryId
        // Copies are stored so that later changes the caller makes to its sets do not alter the
        // arguments of a repeated request.
        lastFilters = HashSet(filters)
        lastCategories = HashSet(categories)
        mvpView?.showProgress()
        setLoading(true)

        if (forceRefresh) {
            resetPaging()
        }
        // HashSet.toString gives a bracketed list such as "[a, b]", and removing the spaces sends
        // "[a,b]"; an empty set sends null instead.
        val filterString = if (filters.size == 0) null else filters.toString().replace(" ", "")
        val categoryModeString =
            if (categories.size == 0) null else categories.toString().replace(" ", "")
        // When a tag is given, the category id, filters and category modes are all sent as null,
        // so the tag alone narrows the request.
        compositeDisposable.add(dataManager.getOnlineCourses(
            dataManager.accessToken, query, tag, if (tag == null) categoryId else null,
            if (tag != null) null else filterString, if (tag != null) null else categoryModeString,
            pageLimit, offset
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ courseListResponse ->
                if (!isViewAttached) {
                    return@subscribe
                }
                // A page shorter than pageLimit ends paging: with a limit of 20, a first page of
                // 20 moves the offset to 20, and a second page of 7 sets hasMore to false and
                // leaves the offset at 20.
                if ((courseListResponse.courseList.courses?.size ?: 0) < pageLimit) {
                    setHasMore(false)
                } else {
                    setHasMore(true)
                    offset += pageLimit
                }
                setLoading(false)
                mvpView?.hideProgress()
                mvpView?.showCourses(forceRefresh, courseListResponse.courseList)
            }, { throwable ->
                if (!isViewAttached) {
                    return@subscribe
                }
                setLoading(false)
                mvpView?.hideProgress()
                // Error code 406 shows the server's message directly; other failures go to
                // handleError under the same tag that onAuthTokenRefresh matches.
                if (throwable is RetrofitException && throwable.errorCode == 406) {
                    mvpView?.showError(throwable.errorMessage)
                } else handleError(
                    throwable as? RetrofitException, null,
                    "API_GET_ONLINE_COURSES"
                )
            }))
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        when (tag) {
            "API_GET_ONLINE_COURSES" -> {
                // Repeats the last request with its search query, tag, category and filter arguments.
                fetchOnlineCourses(
                    lastForceRefresh, searchQuery, lastTag, lastCategoryId,
                    lastFilters, lastCategories
                )
            }

        }
    }

    companion object {
        const val PAGE_SIZE = 8
    }

}
