/*
 * Loads the student dashboard and one batch's tests from DataManager, on the io scheduler, and
 * delivers the results on the ui scheduler. Results reach the view only while it is attached. Both
 * requests send the viewed student's id, or null when that id is -1. A RetrofitException goes to
 * handleError with a source tag; onAuthTokenRefresh uses that tag to repeat the same request.
 * Every subscription is added to compositeDisposable.
 */
package app.student.tests

import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils2
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

class StudentTestsPresenterImpl<V : StudentTestsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchTestPresenter<V> {

    companion object {

    }

    /**
     * The input is parsed twice with the same pattern, once for the date and once for the time,
     * and each part fills one placeholder of the resource string.
     */
    override fun formatDate(inputDate: String?): String = ValmeraApplication.context.getString(R.string.comma_separated_full_date_time).format(
        DateUtils2.convertDateFormat(inputDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.DATE_FORMAT),
        DateUtils2.convertDateFormat(inputDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.TIME_FORMAT)
    )

    override fun fetchDashboard() {
        (mvpView as StudentTestsView).showLoading()
        compositeDisposable.add(dataManager.getStudentDashboardDetails(
            dataManager.accessToken,
            if (dataManager.parentCurrentViewingStudentId == -1) null else dataManager.parentCurrentViewingStudentId
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (isViewAttached) {
                    (mvpView as StudentTestsView).hideLoading()
                    (mvpView as StudentTestsView).showDashboard(response.studentDashboard)
                }
            }, { error ->
                if (isViewAttached) {
                    (mvpView as StudentTestsView).hideLoading()
                    // For any other error, only the loading indicator is hidden.
                    if (error is RetrofitException) {
                        handleError(error, null, "API_DASHBOARD_DETAILS")
                    }
                }
            })
        )
    }

    override fun fetchBatchTests(batchCode: String?) {
        (mvpView as StudentTestsView).showLoading()
        compositeDisposable.add(dataManager.getStudentBatchTestDetails(
            dataManager.accessToken,
            batchCode,
            if (dataManager.parentCurrentViewingStudentId == -1) null else dataManager.parentCurrentViewingStudentId
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (isViewAttached) {
                    (mvpView as StudentTestsView).hideLoading()
                    (mvpView as StudentTestsView).onTestsLoaded(response.testsList)
                }
            }, { error ->
                if (isViewAttached) {
                    (mvpView as StudentTestsView).hideLoading()
                    // The batch code is saved under PARAM_BATCH_CODE so that onAuthTokenRefresh
                    // can repeat the request for the same batch.
                    val optionalData = Bundle()
                    optionalData.putString("PARAM_BATCH_CODE", batchCode)

                    if (error is RetrofitException) {
                        handleError(error, optionalData, "API_BATCH_TESTS")
                    }
                }
            })
        )
    }

    /**
     * The source must equal a tag passed to handleError above; any other source does nothing.
     */
    override fun onAuthTokenRefresh(data: Bundle?, source: String?) {
        if (source == "API_DASHBOARD_DETAILS") {
            fetchDashboard()
        } else if (source == "API_BATCH_TESTS") {
            fetchBatchTests(data?.getString("PARAM_BATCH_CODE"))
        }
    }
}
