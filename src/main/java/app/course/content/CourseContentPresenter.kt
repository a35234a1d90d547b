/*
 * Presents course content for a ContentMvpView. It loads a folder's items page by page, posts
 * content events and offline-save records, and completes a course purchase. Paging keeps shared
 * state in offset, hasMore, loading and searchText: each fetch reads offset, and its result moves
 * offset forward by one page only while full pages keep coming. Network errors are packed with
 * their arguments into a Bundle under a tag, and onAuthTokenRefresh reads the same keys back to
 * repeat the call. Downloaded content is stored through dataManager as a ContentItem built by
 * toContentItem.
 */
package app.course.content

import android.os.Build
import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.ContentItem
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.AppLogger
import co.valmera.app.data.model.base.BatchBaseModel
import com.google.gson.JsonObject
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CourseContentPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<ContentMvpView>(dataManager, schedulerProvider, compositeDisposable), ContentPresenter {

    /**
     * offset is the start index of the next page and grows in steps of pageSize. loading is true
     * from the start of fetchBatchContent until either result arrives. hasMore turns false once a
     * page comes back with fewer than pageSize items.
     */
    private var offset : Int = 0
    private var searchText : String? = null
    private var loading: Boolean = false
    private val pageSize = 20
    private var hasMore = true


    /**
     * The success result is ignored. Only failures do something: the four ids go into a Bundle
     * under the API_POST_COURSE_EVENT tag so onAuthTokenRefresh can post the same event again.
     */
    override fun postCourseEvent(courseId: Int, contentId: Int, type: Int, folderId: Int) {
        val disposable = dataManager.postCourseEvent(dataManager.accessToken, courseId, buildContentEventBody(folderId, contentId, type))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe (

            {
                if(!isViewAttached) return@subscribe
            },
            {
                if(!isViewAttached) return@subscribe
                val bundle = Bundle()
                bundle.putInt("PARAM_COURSE_ID", courseId)
                bundle.putInt("PARAM_FOLDER_ID", folderId)
                bundle.putInt("PARAM_CONTENT_ID", contentId)
                bundle.putInt("PARAM_CONTENT_TYPE", type)
                handleError(it as? RetrofitException, bundle, "API_POST_COURSE_EVENT")
            }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Builds the event body with folderId, contentId and contentType as JSON numbers.
     */
    fun buildContentEventBody(folderId: Int, contentId: Int, type: Int): JsonObject {
        val postBody  = JsonObject()
        postBody.addProperty("folderId", folderId)
        postBody.addProperty("contentId", contentId)
        postBody.addProperty("contentType", type)
        return postBody
    }

    /**
     * Requests one page at the current offset and searchText. Both result paths check that the
     * view is still attached before touching it.
     */
    override fun fetchBatchContent(folderId: Int, courseId: Int?, isFreeContent: Int?) {
        loading = true
        mvpView?.showLoading()

        // A folderId of -1 is sent as no folder. isFreeContent is sent only when it is exactly 1,
        // so 0 and null both send nothing.
        val disposable =
            dataManager.getOnlineBatchContent(dataManager.accessToken, if (folderId == -1) null else folderId, pageSize, offset, searchText, courseId, if(isFreeContent == 1) isFreeContent else null)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    setLoading(false)
                    mvpView?.hideLoading()
                    // The page is judged full by its size. For example, from offset 0 a page of 20
                    // keeps hasMore true and moves offset to 20. A following page of 7 sets
                    // hasMore false and leaves offset at 20. The view gets the page either way.
                    it.batchContentModel!!.let { folderContentModel ->
                        folderContentModel.contentList!!.let { contentList ->
                            setHasMore(contentList.size >= getPageSize())
                            if (getHasMore()) {
                                setOffset(getOffset() + getPageSize())
                            }
                            mvpView?.onBatchContentFetched(it.batchContentModel)

                        }
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    setLoading(false)
                    mvpView?.hideLoading()
                    val exception = it as? RetrofitException
                    // A 406 error shows its message as a content error and is not retried. Any
                    // other error, or a non-Retrofit failure passed as null, goes to handleError
                    // with the request's arguments.
                    if (exception != null && exception.errorCode == 406) {
                        mvpView?.showContentError(exception.errorMessage)
                    } else {
                        // Optional arguments are put only when present. onAuthTokenRefresh uses
                        // containsKey to turn a missing key back into null.
                        val bundle = Bundle()
                        bundle.putInt("PARAM_FOLDER_ID", folderId)
                        if (courseId != null) {
                            bundle.putInt("PARAM_COURSE_ID", courseId)
                        }

                        if (isFreeContent != null) {
                            bundle.putInt("PARAM_IS_FREE_CONTENT", isFreeContent)
                        }
                        handleError(exception, bundle, "API_GET_CONTENT")
                    }
                })
        compositeDisposable.add(disposable)

    }

    /**
     * Records an offline save with the course, content, content type and the device model from
     * Build.MODEL. Success and failure are both ignored, and no loading state is shown.
     */
    override fun saveOfflineData(courseId: Int, contentId: Int, contentType: Int) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("courseId", courseId)
        jsonObject.addProperty("contentId", contentId)
        jsonObject.addProperty("deviceName", Build.MODEL)
        jsonObject.addProperty("contentType", contentType)
        val disposable = dataManager.saveOfflineData(dataManager.accessToken, jsonObject)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({

            }, {

            })
        compositeDisposable.add(disposable)
    }

    /**
     * razorpayTransactionId is sent as paymentTransactionId. stateId is not sent in the request;
     * it is only used to save the default state after success, and only when setDefAddress is
     * true.
     */
    override fun purchaseCourse(
        orderId: String,
        razorpayTransactionId: String,
        totalAmount: Long,
        setDefAddress: Boolean,
        selectedState: String,
        stateId: String?
    ) {
        mvpView?.showLoading()
        val disposable = dataManager.subscribeToCart(
            dataManager.accessToken, buildPurchaseRequest(orderId = orderId,
                paymentTransactionId = razorpayTransactionId,
                totalAmount = totalAmount,
                state = selectedState))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView?.hideLoading()
                if (setDefAddress) {
                    dataManager.setDefaultState(stateId, selectedState)
                }
                mvpView?.onCoursePurchased()
            }, {
                if (!isViewAttached) return@subscribe
                mvpView?.hideLoading()
                val bundle = Bundle().apply {
                    putString("PARAM_ORDER_ID", orderId)
                    putString("PARAM_TRANSACTION_ID", razorpayTransactionId)
                    putLong("PARAM_AMOUNT", totalAmount)
                    putBoolean("PARAM_SET_DEF", setDefAddress)
                    putString("PARAM_SELECTED_STATE_NAME", selectedState)
                    putString("PARAM_SELECTED_STATE_KEY", stateId)
                }
                handleError(it as? RetrofitException, bundle, "API_PURCHASE_COURSE")
            })

        compositeDisposable.add(disposable)
    }

    /**
     * Replays a failed call by its tag, reading back the keys the error handler stored. For the
     * purchase and course-event tags a null bundle replays nothing. The content tag dereferences
     * the bundle with !!, so it requires one.
     */
    override fun onAuthTokenRefresh(data: Bundle?, tag: String?) {
       when(tag) {
           "API_PURCHASE_COURSE" -> {
                data?.let {
                    // Missing string keys fall back to empty strings, while stateId stays
                    // nullable, matching purchaseCourse's parameters.
                    val orderId = it.getString("PARAM_ORDER_ID", "")
                    val razorpayPaymentId = it.getString("PARAM_TRANSACTION_ID", "")
                    val totalAmount = it.getLong("PARAM_AMOUNT")
                    val setDefAddress = it.getBoolean("PARAM_SET_DEF")
                    val address = it.getString("PARAM_SELECTED_STATE_NAME", "")
                    val stateId = it.getString("PARAM_SELECTED_STATE_KEY")
                    purchaseCourse(orderId, razorpayPaymentId, totalAmount, setDefAddress, address, stateId)
                }
            }

            "API_GET_CONTENT" -> {
                data!!.let {
                    fetchBatchContent(it.getInt("PARAM_FOLDER_ID"), if(it.containsKey("PARAM_COURSE_ID")) it.getInt("PARAM_COURSE_ID") else null, if(it.containsKey("PARAM_IS_FREE_CONTENT")) it.getInt("PARAM_IS_FREE_CONTENT") else null)
                }
            }

            "API_POST_COURSE_EVENT" -> {
                data?.let {
                    postCourseEvent(
                        it.getInt("PARAM_COURSE_ID"),
                        it.getInt("PARAM_CONTENT_ID"),
                        it.getInt("PARAM_CONTENT_TYPE"),
                        it.getInt("PARAM_FOLDER_ID"))
                }
            }
        }
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun getSearchText(): String? {
        return searchText
    }

    override fun isHasMore(): Boolean {
        return hasMore
    }

    /**
     * Moves paging back to the first page by zeroing offset. hasMore keeps its last value until
     * the next fetch result sets it.
     */
    override fun resetOffset() {
        offset = 0
    }

    override fun setSearchText(searchText: String?) {
        this.searchText = searchText
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }


    /**
     * isCouponApplied is always sent as 0. The amount goes in as the Long given.
     */
    fun buildPurchaseRequest(
        orderId: String,
        paymentTransactionId: String,
        totalAmount: Long,
        state: String
    ): JsonObject {
        val jsonObject = JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("paymentTransactionId", paymentTransactionId)
            addProperty("totalAmount", totalAmount)
            addProperty("state", state)
            addProperty("isCouponApplied", 0)
        }

        return jsonObject
    }

    override fun getContentStatus(id: String): Int {
        return dataManager.getContentStatus(id)
    }

    override fun saveContent(contentBaseModel: ContentBaseModel, folderId: Int, offlineFileUrl: String?) {
        dataManager.insertContent(contentBaseModel.toContentItem(folderId, offlineFileUrl))
    }

    override fun removeContent(id: String) {
        dataManager.removeContent(id)
    }

    /**
     * Converts a content model into the stored ContentItem. It is always typed as VIDEO unless an
     * offline file is given, in which case it becomes a DOCUMENT. The many sync and timestamp
     * fields start at -1 until later updates fill them.
     */
    fun ContentBaseModel.toContentItem(folderId: Int, offlineFileUrl: String?): ContentItem {
        // If the duration text cannot be parsed, durationInMiliSecond is used instead. If that is
        // also null, the !! in the constructor throws.
        val durationMili = try {
            AppUtils.parseDuration(this@toContentItem.duration)
        } catch (e: Exception) {
            this@toContentItem.durationInMiliSecond
        }

        // A model with no download status is stored as -1.
        val status = this@toContentItem.status ?: -1

        val contentItem = ContentItem(
            this@toContentItem.id.toString(),
            this@toContentItem.name,
            this@toContentItem.description,
            status,
            AppConstants.ContentType.VIDEO.value.toString(),
            this@toContentItem.url,
            folderId,
            this@toContentItem.vidKey,
            durationMili!!,courseName = this@toContentItem.courseName,
            this@toContentItem.expiryDate,
            expiryNotified = 0,
            0,
            this@toContentItem.originalCourseId,
            this@toContentItem.subscriberId,
            this@toContentItem.contentHashId,
            originalLiveSessionId = this@toContentItem.liveSessionId
        ).apply {
            host = this@toContentItem.host
            lastSeek = this@toContentItem.lastSeek
            // A missing available view count is stored as -1, while the other limit fields are
            // copied as they are, nulls included.
            videoCountAvailable = this@toContentItem.videoCountAvailable?:-1
            videoDurationAvailable = this@toContentItem.videoDurationAvailable
            videoMaxDuration = this@toContentItem.videoMaxDuration
            videoMaxCount = this@toContentItem.videoMaxCount
            // A max of -1 or none means no limit. For example, videoMaxCount = -1 gives
            // isCountRestricted = 0, and 5 gives 1.
            isCountRestricted = if (this@toContentItem.videoMaxCount == null || this@toContentItem.videoMaxCount == -1) 0 else 1
            isDurationRestricted = if (this@toContentItem.videoMaxDuration == null || this@toContentItem.videoMaxDuration ==-1L) 0 else 1
            isEncrypted = this@toContentItem.securedDownloads
            isSynced = -1
            downloadSize = -1L
            lastSyncTimeStamp = (-1).toString()
            lastAccessTimeStamp = (-1).toString()
            createdAt = (-1).toString()
            availabiltyTimeStamp = (-1).toString()
        }

        // A file name marks the item as a downloaded document
        if (offlineFileUrl != null) {
            contentItem.setFileName(offlineFileUrl)
            contentItem.type = AppConstants.ContentType.DOCUMENT.value.toString()
            contentItem.isPdfOutside = this@toContentItem.isAllowOutSideAppPdfDownload
        }

        return contentItem
    }

    /** The batch the course is shown in; a course's own content has none. */
    var batch: BatchBaseModel? = null

    /** A store funnel step (content viewed...), sent to the app's event log. */
    fun trackStoreFunnelEvent(eventId: Int, courseId: Int, isPurchased: Int, folderId: Int?, contentId: Int, contentType: Int?, tab: String?, event: String?) {
        AppLogger.log("StoreFunnel", "event=$eventId course=$courseId purchased=$isPurchased folder=$folderId content=$contentId type=$contentType tab=$tab $event")
    }

    /** The change (add or delete) chosen for an item from its menu, shown on its row until saved. */
    fun setContentAction(model: ContentBaseModel, actionType: Int, param: String?) {
        // Only the param string is stored. The bind methods in ContentAdapter compare it
        // case-insensitively with the ADD and DELETE update-status strings to show the row badge.
        model.actionType = param
    }

    /**
     * Writes the action, content id and content type to AppLogger under the ContentAction tag.
     */
    fun trackContentAction(actionType: Int, contentId: Int, contentType: Int?) {
        AppLogger.log("ContentAction", "action=$actionType content=$contentId type=$contentType")
    }

    companion object

    fun getPageSize(): Int {
        return pageSize
    }

    fun getOffset(): Int {
        return offset
    }

    fun getHasMore(): Boolean {
        return hasMore
    }
}
