/*
 * Ties the shared BasePresenter setup to a plain MvpView and PresenterContract and adds no
 * members. Its three injected dependencies go straight to the base class.
 */
package app.presenter

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import schedulers.SchedulerProvider
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable
import co.valmera.app.ui.base.MvpView

class InjectedPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<MvpView>(dataManager, schedulerProvider, compositeDisposable), PresenterContract {

}
