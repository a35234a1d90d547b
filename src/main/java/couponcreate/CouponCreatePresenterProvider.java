package couponcreate;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import javax.inject.Provider;

import jx.a_2;

/**
 * Builds a new CouponCreatePresenter on each get(); no instance is kept.
 */
public final class CouponCreatePresenterProvider implements Provider {
    public final Provider dataManagerProvider;

    public final Provider schedulerProviderProvider;

    public final Provider compositeDisposableProvider;

    public CouponCreatePresenterProvider(Provider dataManagerProvider, Provider schedulerProviderProvider, Provider compositeDisposableProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
    }

    public static CouponCreatePresenterProvider create(Provider dataManagerProvider, Provider schedulerProviderProvider, Provider compositeDisposableProvider) {
        return new CouponCreatePresenterProvider(dataManagerProvider, schedulerProviderProvider, compositeDisposableProvider);
    }

    public static CouponCreatePresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, a_2 compositeDisposable) {
        return new CouponCreatePresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public CouponCreatePresenter get() {
        // Each provider must yield the type it is cast to; the order, data manager then scheduler
        // then a_2, follows the constructor.
        return newInstance((DataManager) dataManagerProvider.get(), (SchedulerProvider) schedulerProviderProvider.get(), (a_2) compositeDisposableProvider.get());
    }
}
