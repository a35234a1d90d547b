/*
 * Dagger Provider that builds an UtmUpdatePresenter from three stored providers. get() takes one
 * value from each provider, casts it, and hands the values to newInstance, which calls the
 * constructor, so each get() returns a new presenter.
 */
package app.utm;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

public final class UtmUpdatePresenter_Factory implements Provider {
    public final Provider compositeDisposableProvider;

    public final Provider dataManagerProvider;

    public final Provider schedulerProvider;

    /**
     * Order is fixed: provider supplies the DataManager, provider2 the SchedulerProvider and
     * provider3 the CompositeDisposable.
     */
    public UtmUpdatePresenter_Factory(Provider provider, Provider provider2, Provider provider3) {
        dataManagerProvider = provider;
        schedulerProvider = provider2;
        compositeDisposableProvider = provider3;
    }

    public static UtmUpdatePresenter_Factory create(Provider provider, Provider provider2, Provider provider3) {
        return new UtmUpdatePresenter_Factory(provider, provider2, provider3);
    }

    public static UtmUpdatePresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new UtmUpdatePresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public UtmUpdatePresenter get() {
        // The casts on raw providers throw ClassCastException if a provider yields the wrong type.
        return newInstance((DataManager) dataManagerProvider.get(), (SchedulerProvider) schedulerProvider.get(), (CompositeDisposable) compositeDisposableProvider.get());
    }
}
