package app.ui.courses

import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.base.MvpView

/** The Courses tab: the purchased courses, or the empty state when there are none. */
interface StudentCoursesView : MvpView {
    fun showCourses(courses: CoursesTabResponse.Data.ResponseData?)

    fun showEmptyState()

    fun loadCourses()
}
