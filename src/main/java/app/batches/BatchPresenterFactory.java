/*
 * Builds a StudentTabPresenter from three javax.inject Providers kept in final fields. The
 * constructor and create() only store the providers. get() pulls one value from each, casts it and
 * passes them to newInstance(), which calls the StudentTabPresenter constructor. Nothing is
 * cached, so each get() call returns a new presenter.
 */
package app.batches;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class BatchPresenterFactory implements Provider {
    /**
     * Raw Provider types, so nothing checks what these supply until get() casts the values.
     */
    public final Provider dataManagerProvider;
    public final Provider schedulerProvider;
    public final Provider compositeDisposableProvider;

    public BatchPresenterFactory(Provider provider, Provider provider2, Provider provider3) {
        this.dataManagerProvider = provider;
        this.schedulerProvider = provider2;
        this.compositeDisposableProvider = provider3;
    }

    public static BatchPresenterFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new BatchPresenterFactory(provider, provider2, provider3);
    }

    /**
     * Skips the providers: the caller passes the data manager, scheduler and CompositeDisposable
     * directly, in the order the constructor takes them.
     */
    public static StudentTabPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new StudentTabPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public StudentTabPresenter get() {
        // Provider order is fixed: data manager, scheduler, then the CompositeDisposable. Each get() calls every
        // provider once, and a wrong type throws ClassCastException here.
        return newInstance((DataManager) this.dataManagerProvider.get(), (SchedulerProvider) this.schedulerProvider.get(), (CompositeDisposable) this.compositeDisposableProvider.get());
    }
}
