/*
 * Builds a CustomGradingPresenter from three javax.inject Providers kept in final fields. create()
 * and the constructor only store them. get() takes one value from each, casts it and passes them
 * to newInstance(), which calls the CustomGradingPresenter constructor. Each get() call makes a
 * new presenter.
 */
package app.grading;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class CustomGradingPresenterFactory implements Provider {
    public final Provider dataManagerProvider;
    /**
     * Stores the constructor's second argument; get() casts its value and passes it as
     * newInstance's second argument.
     */
    public final Provider presenterProvider;
    public final Provider analyticsProvider;

    public CustomGradingPresenterFactory(Provider provider, Provider provider2, Provider provider3) {
        this.dataManagerProvider = provider;
        this.presenterProvider = provider2;
        this.analyticsProvider = provider3;
    }

    public static CustomGradingPresenterFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new CustomGradingPresenterFactory(provider, provider2, provider3);
    }

    /**
     * Takes a data manager, scheduler and CompositeDisposable directly, in the order the presenter
     * constructor expects.
     */
    public static CustomGradingPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new CustomGradingPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public CustomGradingPresenter get() {
        // The second provider must yield a SchedulerProvider and the third a CompositeDisposable. A wrong type
        // fails here with ClassCastException, not in create().
        return newInstance((DataManager) this.dataManagerProvider.get(), (SchedulerProvider) this.presenterProvider.get(), (CompositeDisposable) this.analyticsProvider.get());
    }
}
