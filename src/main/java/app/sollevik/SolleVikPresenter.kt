package app.sollevik

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/** The presenter of the SolleVik screen; its view contract adds nothing to MvpView. */
class SolleVikPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<MvpView>(dataManager, schedulerProvider, compositeDisposable), SolleVikView
