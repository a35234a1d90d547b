/*
 * Pages through student lists, for a batch or for one homework assignment, and sends bulk
 * approvals, driving the view's loading indicator and list updates. Both loaders share offset,
 * pageSize, hasMore and loading. A request with clear set goes back to offset 0. A full page moves
 * offset forward by pageSize, and a short page sets hasMore to false. hasMore() and isLoading()
 * expose that state so a caller can decide whether to ask for the next page. Network calls
 * subscribe on the io scheduler, deliver results on the ui scheduler, and are held in
 * compositeDisposable. Failed approvals and failed homework loads hand their request arguments to
 * handleError in a Bundle.
 */
package app.homework

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.homework.AssignmentStudentInfoModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class HomeworkStudentsPresenter @Inject
constructor(dataManager: DataManager,
            schedulerProvider: SchedulerProvider,
            compositeDisposable: CompositeDisposable) : BasePresenter<HomeworkStudentsView>(dataManager, schedulerProvider, compositeDisposable), PubSubMapper<HomeworkStudentsView> {
    // Start index sent with the next page request. It moves forward by pageSize after each full
    // page and returns to 0 in resetOffset.
    private var offset: Int = 0
    private var pageSize: Int = 20
    // False once a response returned fewer than pageSize students.
    private var hasMore = true
    // True from the moment a page request starts until one of its callbacks clears it.
    private var loading = false

    // Bundle keys for the arguments handed to handleError, plus tags that name which call failed.
    companion object {
        private const val PARAM_HW_ID = "PARAM_HW_ID"
        private const val PARAM_SELECTED_STU = "PARAM_SELECTED_STU"
        private const val PARAM_UNSELECTED_STU = "PARAM_UNSELECTED_STU"
        private const val PARAM_ALL_SELECT = "PARAM_ALL_SELECT"
        private const val PARAM_HW__STUDENT_SEARCH = "PARAM_HW__STUDENT_SEARCH"
        private const val PARAM_STUDENT_CLEAR = "PARAM_STUDENT_CLEAR"
        private const val API_BULK_APPROVE = "API_BULK_APPROVE"
        private const val API_HW_STUDENTS = "API_HW_STUDENTS"
    }

    // Used when clear is true, so the next request fetches the first page and paging is allowed
    // again.
    private fun resetOffset() {
        offset = 0
        setHasMore(true)
    }

    // Every id becomes a JSON number, and empty lists still produce empty arrays rather than
    // missing keys. For example, selected [3, 5], unselected [], false and 1 give
    // {"selectedStudents":[3,5],"unselectedStudents":[],"isAllSelected":false,"sendSMS":1}.
    fun buildBulkApproveBody(selectedStudents: ArrayList<Int>, unselectedStudents: ArrayList<Int>,
                             isAllSelected: Boolean, sendSMS: Int): JsonObject {
        val jsonObject = JsonObject()
        val selectedStudentArray = JsonArray()
        for (id in selectedStudents)
            selectedStudentArray.add(id)

        val unselectedStudentArray = JsonArray()
        for (id in unselectedStudents)
            unselectedStudentArray.add(id)

        jsonObject.add("selectedStudents", selectedStudentArray)
        jsonObject.add("unselectedStudents", unselectedStudentArray)
        jsonObject.addProperty("isAllSelected", isAllSelected)
        jsonObject.addProperty("sendSMS", sendSMS)

        return jsonObject
    }

    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    // If the view has detached, both callbacks do nothing, so a late response neither hides
    // loading nor reports success.
    override fun approveBulk(homeworkId: Int, selectedItems: ArrayList<Int>, unselectedItems: ArrayList<Int>, isAllSelected: Boolean, sendSMS: Int) {
        mvpView?.showLoading()

        compositeDisposable.add(dataManager.bulkApproveStudents(dataManager.accessToken, homeworkId, buildBulkApproveBody(selectedItems, unselectedItems, isAllSelected, sendSMS))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (isViewAttached) {
                        mvpView?.hideLoading()
                        mvpView?.onApproveSuccess()
                    }
                }, {
                    if (isViewAttached) {
                        mvpView?.hideLoading()

                        // Stores the homework id, both id lists and the all-selected flag under
                        // the companion keys, tagged API_BULK_APPROVE.
                        val bundle = Bundle()
                        bundle.putInt(PARAM_HW_ID, homeworkId)
                        bundle.putIntegerArrayList(PARAM_SELECTED_STU, selectedItems)
                        bundle.putIntegerArrayList(PARAM_UNSELECTED_STU, unselectedItems)
                        bundle.putBoolean(PARAM_ALL_SELECT, isAllSelected)

                        handleError(it as? RetrofitException, bundle, API_BULK_APPROVE)
                    }
                }))
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(value: Boolean) {
        loading = value
    }

    // Returns before touching loading or offset when no view is attached, so no request is made.
    override fun loadBatchStudents(batchCode: String, clear: Boolean, studentSearch: String?) {
        if (!isViewAttached) {
            return
        }
        mvpView?.showLoading()
        setLoading(true)
        // The reset must happen before the request is built so that a cleared load is sent with
        // offset 0.
        if (clear) {
            resetOffset()
        }
        // TextUtils.isEmpty is true for both null and "", so either one sends no search term.
        compositeDisposable.add(dataManager.getBatchStudents(dataManager.accessToken, batchCode,
                AppConstants.YesNoFlag.YES.value, AppConstants.ClassStatus.CURRENT.value,
                pageSize, offset, if(TextUtils.isEmpty(studentSearch)) null else studentSearch)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (isViewAttached) {
                        mvpView?.hideLoading()
                        setLoading(false)
                        // With pageSize 20, a page of 20 moves offset from 0 to 20 and keeps
                        // hasMore true. A page of 7 sets hasMore to false and leaves offset
                        // unchanged. A null list changes neither value and skips updateStudents.
                        if (it.studentsList?.students != null) {
                            if (it.studentsList!!.students!!.size < pageSize) {
                                setHasMore(false)
                            } else {
                                setHasMore(true)
                                offset += pageSize
                            }
                        }
                        if (it.studentsList?.students != null) {
                            // Passes clear on together with the page.
                            mvpView?.updateStudents(clear, it.studentsList!!.students!!)
                        }
                    }

                }, {
                    // Clears the flag even when the view has detached, which keeps a failed
                    // request from leaving loading stuck at true.
                    setLoading(false)
                    if (isViewAttached) {
                        mvpView?.hideLoading()
                    }
                }))
    }

    // Unlike loadBatchStudents, this does not check isViewAttached before starting. It always
    // sends the fixed string "submitted" as the last argument.
    override fun loadHomeworkStudents(homeworkId: Int, clear: Boolean, studentSearch: String?) {
        if (clear) {
            resetOffset()
        }
        setLoading(true)
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.getAssignmentStudentsDetail(dataManager.accessToken, homeworkId,
                pageSize, offset, if (TextUtils.isEmpty(studentSearch)) null else studentSearch, "submitted")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (isViewAttached) {
                        setLoading(false)
                        // If data or students is null, the run branch only hides loading, and
                        // hasMore and offset stay as they were.
                        it.data?.students?.let { studentList: java.util.ArrayList<AssignmentStudentInfoModel> ->
                            if (studentList.size < pageSize) {
                                setHasMore(false)
                            } else {
                                setHasMore(true)
                                offset += pageSize
                            }
                            mvpView?.hideLoading()
                            // data is non-null here because students was reached through it.
                            mvpView?.showHomeworkDetails(clear, it.data!!)

                        } ?: kotlin.run {
                            mvpView?.hideLoading()
                        }
                    }

                }, {
                    // Shows the generic error_loading message first. It then passes handleError
                    // the homework id, the raw search text and clear, tagged API_HW_STUDENTS.
                    if (isViewAttached) {
                        setLoading(false)
                        mvpView?.hideLoading()
                        mvpView?.showErrorMessage(R.string.error_loading)

                        val bundle = Bundle()
                        bundle.putInt(PARAM_HW_ID, homeworkId)
                        bundle.putString(PARAM_HW__STUDENT_SEARCH, studentSearch)
                        bundle.putBoolean(PARAM_STUDENT_CLEAR, clear)

                        handleError(it as? RetrofitException, bundle, API_HW_STUDENTS)
                    }
                }))
    }

}
