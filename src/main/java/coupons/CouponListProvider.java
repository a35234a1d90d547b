package coupons;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import javax.inject.Provider;

import jx.a_2;
import schedulers.SchedulerProvider;

/**
 * Supplies a new CouponListPresenter each time get() is called.
 */
public final class CouponListProvider implements Provider {
    public final Provider dataManagerProvider;

    public final Provider compositeDisposableProvider;

    public final Provider schedulerProviderProvider;

    public final Provider baseActivityProvider;

    public CouponListProvider(Provider dataManagerProvider, Provider compositeDisposableProvider, Provider schedulerProviderProvider, Provider baseActivityProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.baseActivityProvider = baseActivityProvider;
    }

    public static CouponListProvider create(Provider dataManagerProvider, Provider compositeDisposableProvider, Provider schedulerProviderProvider, Provider baseActivityProvider) {
        return new CouponListProvider(dataManagerProvider, compositeDisposableProvider, schedulerProviderProvider, baseActivityProvider);
    }

    /**
     * Builds the presenter from ready instances without going through the providers.
     */
    public static CouponListPresenter newInstance(DataManager dataManager, a_2 compositeDisposable, SchedulerProvider schedulerProvider, BaseActivity baseActivity) {
        return new CouponListPresenter(dataManager, compositeDisposable, schedulerProvider, baseActivity);
    }

    @Override
    public CouponListPresenter get() {
        // Casts assume each provider yields the matching type; argument order follows the
        // constructor: data manager, a_2, scheduler, activity.
        return newInstance((DataManager) dataManagerProvider.get(), (a_2) compositeDisposableProvider.get(), (SchedulerProvider) schedulerProviderProvider.get(), (BaseActivity) baseActivityProvider.get());
    }
}
