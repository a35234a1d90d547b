/*
 * Builds PaidFeesPresenter instances for dependency injection. The factory holds three providers,
 * and on each get() it pulls one value from each and passes them to the constructor through
 * newInstance. create is the static way to build the factory from those providers, and newInstance
 * builds a presenter directly from ready values.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import co.valmera.app.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class PaidFeesPresenterFactory implements Provider {

    public final Provider<DataManager> dataManagerProvider;
    public final Provider<SchedulerProvider> baseProvider;
    public final Provider<CompositeDisposable> rxProvider;

    public PaidFeesPresenterFactory(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> baseProvider, Provider<CompositeDisposable> rxProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.baseProvider = baseProvider;
        this.rxProvider = rxProvider;
    }

    @Override
    public PaidFeesPresenter get() {
        // Each call asks every provider again and returns a new presenter; this class keeps no
        // instance.
        return newInstance(dataManagerProvider.get(), baseProvider.get(), rxProvider.get());
    }

    public static PaidFeesPresenterFactory create(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> baseProvider, Provider<CompositeDisposable> rxProvider) {
        return new PaidFeesPresenterFactory(dataManagerProvider, baseProvider, rxProvider);
    }

    public static PaidFeesPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new PaidFeesPresenter(dataManager, schedulerProvider, compositeDisposable);
    }
}
