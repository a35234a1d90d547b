/*
 * Returns a ZoomViewModel whatever modelClass is requested, through an unchecked cast, and every
 * model it creates shares the same CompositeDisposable.
 */
package app.zoom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ZoomViewModelFactory(
    private val dataManager: DataManager,
    private val disposables: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ZoomViewModel(dataManager, disposables, schedulerProvider) as T
    }
}
