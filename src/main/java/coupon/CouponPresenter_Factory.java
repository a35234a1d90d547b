/*
 * Dagger Provider whose get() builds a CouponStudentPresenter from three stored providers. Each
 * call pulls one value from each provider, casts it to the parameter type, and constructs a new
 * presenter through newInstance.
 */
package coupon;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class CouponPresenter_Factory implements Provider {
    public final Provider compositeDisposableProvider;

    public final Provider dataManagerProvider;

    public final Provider schedulerProvider;

    /**
     * provider supplies the DataManager, provider2 the SchedulerProvider and provider3 the
     * CompositeDisposable, in that fixed order.
     */
    public CouponPresenter_Factory(Provider provider, Provider provider2, Provider provider3) {
        dataManagerProvider = provider;
        schedulerProvider = provider2;
        compositeDisposableProvider = provider3;
    }

    public static CouponPresenter_Factory create(Provider provider, Provider provider2, Provider provider3) {
        return new CouponPresenter_Factory(provider, provider2, provider3);
    }

    public static CouponStudentPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        return new CouponStudentPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public CouponStudentPresenter get() {
        // The raw providers mean a wrong binding surfaces here as ClassCastException.
        return newInstance((DataManager) dataManagerProvider.get(), (SchedulerProvider) schedulerProvider.get(), (io.reactivex.disposables.CompositeDisposable) compositeDisposableProvider.get());
    }
}
