package app.student.tests

import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils2
import jx.a_2
import schedulers.SchedulerProvider
import javax.inject.Inject

class StudentTestsPresenterImpl<V : StudentTestsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: a_2
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchTestPresenter {

    companion object {

    }

    /**
     * The input must match the millisecond UTC pattern. Date and time are converted separately and
     * then fill the two placeholders of the resource string.
     */
    override fun formatDate(inputDate: String?): String = ValmeraApplication.context.getString(R.string.comma_separated_full_date_time).format(
        DateUtils2.convertDateFormat(inputDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.DATE_FORMAT),
        DateUtils2.convertDateFormat(inputDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.TIME_FORMAT)
    )

    override fun fetchDashboard() {
        (getMvpView() as StudentTestsView).showLoading()
        getCompositeDisposable().b(getDataManager().getStudentDashboardDetails(
            getDataManager().accessToken,
            if (getDataManager().parentCurrentViewingStudentId == -1) null else getDataManager().parentCurrentViewingStudentId
        )
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (isViewAttached()) {
                    (getMvpView() as StudentTestsView).hideLoading()
                    (getMvpView() as StudentTestsView).showDashboard(response.studentDashboard)
                }
            }, { error ->
                if (isViewAttached()) {
                    (getMvpView() as StudentTestsView).hideLoading()
                    // Errors that are not RetrofitException only hide the loading state.
                    if (error is RetrofitException) {
                        // The source tag lets onAuthTokenRefresh replay this exact request.
                        handleError(error, null, "API_DASHBOARD_DETAILS")
                    }
                }
            })
        )
    }

    override fun fetchBatchTests(batchCode: String?) {
        (getMvpView() as StudentTestsView).showLoading()
        getCompositeDisposable().b(getDataManager().getStudentBatchTestDetails(
            getDataManager().accessToken,
            batchCode,
            if (getDataManager().parentCurrentViewingStudentId == -1) null else getDataManager().parentCurrentViewingStudentId
        )
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (isViewAttached()) {
                    (getMvpView() as StudentTestsView).hideLoading()
                    (getMvpView() as StudentTestsView).onTestsLoaded(response.testsList)
                }
            }, { error ->
                if (isViewAttached()) {
                    (getMvpView() as StudentTestsView).hideLoading()
                    // The batch code travels in the bundle so that a retry after a token refresh
                    // fetches the same batch.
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
     * Replays the request named by source; any other source is ignored.
     */
    override fun onAuthTokenRefresh(data: Bundle?, source: String?) {
        if (source == "API_DASHBOARD_DETAILS") {
            fetchDashboard()
        } else if (source == "API_BATCH_TESTS") {
            fetchBatchTests(data?.getString("PARAM_BATCH_CODE"))
        }
    }
}
