package app.ui.courses

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import jx.a_2
import schedulers.SchedulerProvider
import javax.inject.Inject

class StudentCoursesPresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: a_2) :
    BasePresenter<StudentCoursesView>(dataManager, schedulerProvider, compositeDisposable), MvpView {

    fun fetchCourses(userId: Int?, tabCategory: Int?) {
        // Without a view no request is made and no spinner is shown.
        if (isViewAttached().not()) return
        getMvpView().showLoading()
        getCompositeDisposable().b(
            getDataManager().fetchCoursesTabData(
                getDataManager().getAccessToken(),
                userId ?: -1,
                tabCategory ?: -1
            )
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ response ->
                    if (isViewAttached().not()) return@subscribe
                    // Results that arrive after the view is detached are dropped.
                    getMvpView().hideLoading()
                    // A null course list throws here instead of taking the empty branch.
                    if (response.data?.responseData?.courses!!.size > 0) {
                        getMvpView().showCourses(response.data?.responseData)
                    } else {
                        getMvpView().showEmptyState()
                    }
                }) {
                    // Any error is shown to the user as the empty state, the same as having no
                    // courses.
                    if (isViewAttached().not()) return@subscribe
                    getMvpView().hideLoading()
                    getMvpView().showEmptyState()
                }
        )
    }
}
