package app.course.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** What CourseContentFragment asks of the screen that hosts it: the course's price and purchase. */
interface ContentHostListener {
    /** The course's price in paise. */
    val price: Long

    fun isPurchased(): Boolean
    fun isSamplingPurchased(): Boolean
    fun isAccessAllowed(): Boolean
    fun openCourseAccess()
    fun openVideo(courseId: Int, content: ContentBaseModel, price: Long, name: String)
    fun openCourseContent(folderId: Int, price: Long, courseId: Int, name: String)
    fun onSamplingEnabled()
    fun onRetry()
    fun onCoursePurchased()
    fun trackEvent(event: String, once: Boolean)
    /** The fragment's buy controls call it: the host starts the course's purchase. */
    fun trackScreen(screen: String, once: Boolean)
}
