package courselist

import co.valmera.app.data.model.videostore.course.CourseBaseModel

/** A tap on a course card of the store's lists. */
interface CourseClickListener {
    fun onCourseClicked(course: CourseBaseModel)
}
