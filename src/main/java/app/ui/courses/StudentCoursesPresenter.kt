/*
 * Fetches the courses tab data for a user and tab category on the IO scheduler and delivers the
 * result to the attached StudentCoursesView on the UI scheduler. Each request is added to the
 * inherited compositeDisposable.
 */
package app.ui.courses

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

class StudentCoursesPresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<StudentCoursesView>(dataManager, schedulerProvider, compositeDisposable), MvpView {

    /**
     * Does nothing without an attached view. A null userId or tabCategory is sent as -1. A
     * response with one or more courses goes to showCourses, and an empty one goes to
     * showEmptyState, in both cases after hideLoading. The view is checked again in each callback
     * because it can detach while the request is still running.
     */
    fun fetchCourses(userId: Int?, tabCategory: Int?) {
        if (isViewAttached.not()) return
        mvpView!!.showLoading()
        compositeDisposable.add(
            dataManager.fetchCoursesTabData(
                dataManager.accessToken,
                userId ?: -1,
                tabCategory ?: -1
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (isViewAttached.not()) return@subscribe
                    mvpView!!.hideLoading()
                    if (response.data?.responseData?.courses!!.size > 0) {
                        mvpView!!.showCourses(response.data?.responseData)
                    } else {
                        mvpView!!.showEmptyState()
                    }
                }) {
                    // An error is shown as an error, not as having no courses.
                    if (isViewAttached.not()) return@subscribe
                    mvpView!!.hideLoading()
                    // Errors that are not a RetrofitException reach handleError as null.
                    handleError(it as? RetrofitException, null, null)
                }
        )
    }
}
