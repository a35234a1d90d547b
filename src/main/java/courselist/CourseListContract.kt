package courselist

import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.MvpView
import java.util.HashSet

/** The store's course list: its view and its presenter, which loads the online courses page by page. */
interface CourseListContract {

    interface CourseListView : MvpView {
        fun showProgress()

        fun hideProgress()

        /** forceRefresh: the page is the first one, so the courses shown so far are replaced. */
        fun showCourses(forceRefresh: Boolean, courseList: CourseListModel.CourseList)

        fun showError(message: String?)
    }

    interface CourseListPresenter {
        fun setHasMore(hasMore: Boolean)

        /** A tag, when given, lists that tag's courses; the category and filters then don't apply. */
        fun fetchOnlineCourses(
            forceRefresh: Boolean, query: String?,
            tag: String? = null, categoryId: Int? = null, filters: HashSet<String> = HashSet(),
            categories: HashSet<String> = HashSet()
        )

        fun hasMore(): Boolean

        fun isLoading(): Boolean

        fun setLoading(loading: Boolean)
    }
}
