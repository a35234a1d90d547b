package co.valmera.app.ui.base

import co.valmera.app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

/** A presenter whose view is any MvpView. */
open class BasePresenter2(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<MvpView>(dataManager, schedulerProvider, compositeDisposable)
