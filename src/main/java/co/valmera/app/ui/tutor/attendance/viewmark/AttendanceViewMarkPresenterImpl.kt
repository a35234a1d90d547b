package co.valmera.app.ui.tutor.attendance.viewmark

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.attendance.AttendanceItem
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

/**
 * Builds the attendance requests of a class from the list's rows: every row when attendance is
 * first marked, only the rows changed since it was loaded when it is updated; and saves a
 * student's remark.
 */
class AttendanceViewMarkPresenterImpl(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<AttendanceViewMarkView>(dataManager, schedulerProvider, compositeDisposable), AttendanceViewMarkPresenter {

    override fun createMarkPayload(allItems: ArrayList<AttendanceItem>): JsonObject = payload(allItems)

    override fun createUpdatePayload(allItems: ArrayList<AttendanceItem>, backupItems: ArrayList<AttendanceItem>): JsonObject {
        val before = backupItems.associateBy { it.studentId }
        return payload(allItems.filter { item ->
            val old = before[item.studentId]
            old == null || old.isPresent != item.isPresent || old.remark != item.remark
        })
    }

    private fun payload(items: List<AttendanceItem>): JsonObject {
        val students = JsonArray()
        items.forEach { item ->
            students.add(JsonObject().apply {
                addProperty("studentId", item.studentId)
                addProperty("isPresent", item.isPresent)
                addProperty("remark", item.remark)
            })
        }
        return JsonObject().apply { add("students", students) }
    }

    override fun updateRemark(studentId: Int, attendaceId: Int, remark: String, batchId: Int, classId: Int) {
        val body = JsonObject().apply {
            addProperty("studentId", studentId)
            addProperty("attendanceId", attendaceId)
            addProperty("remark", remark)
            addProperty("batchId", batchId)
            addProperty("classId", classId)
        }
        compositeDisposable.add(
            dataManager.updateAttendanceRemark(dataManager.accessToken, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    mvpView?.onRemarkUpdateSuccess()
                }, { error ->
                    handleError(error as? RetrofitException, Bundle().apply { putString(PARAM_BODY, body.toString()) }, API_REMARK)
                })
        )
    }

    companion object {
        private const val PARAM_BODY = "PARAM_BODY"
        private const val API_REMARK = "API_ATTENDANCE_REMARK"
    }
}
