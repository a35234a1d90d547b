package app.course.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** Loads a course's folders page by page and records its events, offline copies and purchase. */
interface ContentPresenter {
    fun fetchBatchContent(folderId: Int, courseId: Int?, isFreeContent: Int?)
    fun postCourseEvent(courseId: Int, contentId: Int, type: Int, folderId: Int)
    fun saveOfflineData(courseId: Int, contentId: Int, contentType: Int)
    fun purchaseCourse(orderId: String, razorpayTransactionId: String, totalAmount: Long, setDefAddress: Boolean, selectedState: String, stateId: String?)
    fun isLoading(): Boolean
    fun getSearchText(): String?
    fun setSearchText(searchText: String?)
    fun isHasMore(): Boolean
    fun resetOffset()
    fun getContentStatus(id: String): Int
    fun saveContent(contentBaseModel: ContentBaseModel, folderId: Int, offlineFileUrl: String?)
    fun removeContent(id: String)
}
