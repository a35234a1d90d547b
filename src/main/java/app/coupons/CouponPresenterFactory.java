/*
 * Builds a CouponPresenter from three javax.inject Providers kept in final fields. create() and
 * the constructor do nothing but store them. get() fetches one value from each provider, casts it
 * and hands them to newInstance(), which calls the CouponPresenter constructor. Every get() call
 * therefore makes a new presenter.
 */
package app.coupons;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class CouponPresenterFactory implements Provider {
    /**
     * Raw Provider fields; the type each one supplies is only checked by the casts in get().
     */
    public final Provider dataManagerProvider;
    public final Provider schedulerProvider;
    public final Provider compositeDisposableProvider;

    public CouponPresenterFactory(Provider provider, Provider provider2, Provider provider3) {
        this.dataManagerProvider = provider;
        this.schedulerProvider = provider2;
        this.compositeDisposableProvider = provider3;
    }

    public static CouponPresenterFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new CouponPresenterFactory(provider, provider2, provider3);
    }

    /**
     * Takes the three dependencies directly, in the same order get() uses, when no providers are
     * involved.
     */
    public static CouponPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new CouponPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public CouponPresenter get() {
        // The order is data manager, scheduler, then the CompositeDisposable. A provider of the wrong type throws
        // ClassCastException here, not in create().
        return newInstance((DataManager) this.dataManagerProvider.get(), (SchedulerProvider) this.schedulerProvider.get(), (CompositeDisposable) this.compositeDisposableProvider.get());
    }
}
