package payfee;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Returns a new PayFeePresenter on every get(); nothing is cached.
 */
public final class PayFeePresenterProvider implements Provider {
    public final Provider dataManagerProvider;

    public final Provider repositoryProvider;

    public final Provider helperProvider;

    public PayFeePresenterProvider(
            Provider dataManagerProvider,
            Provider repositoryProvider,
            Provider helperProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.repositoryProvider = repositoryProvider;
        this.helperProvider = helperProvider;
    }

    public static PayFeePresenterProvider create(
            Provider dataManagerProvider,
            Provider repositoryProvider,
            Provider helperProvider) {
        return new PayFeePresenterProvider(dataManagerProvider, repositoryProvider, helperProvider);
    }

    public static PayFeePresenter newInstance(
            DataManager dataManager,
            SchedulerProvider schedulerProvider,
            CompositeDisposable compositeDisposable) {
        return new PayFeePresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public PayFeePresenter get() {
        // repositoryProvider must yield a SchedulerProvider and helperProvider a CompositeDisposable, or the
        // casts throw ClassCastException.
        return newInstance(
                (DataManager) dataManagerProvider.get(),
                (SchedulerProvider) repositoryProvider.get(),
                (CompositeDisposable) helperProvider.get());
    }
}
