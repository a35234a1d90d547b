/*
 * Dagger Provider that builds a LeaderboardPresenter from three stored providers. get() takes one
 * value from each provider, casts it to the type newInstance expects, and passes them to the
 * presenter's constructor, so every get() call creates a new presenter.
 */
package app.leaderboard;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class LeaderboardPresenter_Factory implements Provider {
    public final Provider compositeDisposableProvider;

    public final Provider dataManagerProvider;

    public final Provider schedulerProvider;

    /**
     * Argument order matters: provider feeds the DataManager, provider2 the scheduler and
     * provider3 the composite disposable, which is not the order the fields are declared in.
     */
    public LeaderboardPresenter_Factory(Provider provider, Provider provider2, Provider provider3) {
        dataManagerProvider = provider;
        schedulerProvider = provider2;
        compositeDisposableProvider = provider3;
    }

    public static LeaderboardPresenter_Factory create(Provider provider, Provider provider2, Provider provider3) {
        return new LeaderboardPresenter_Factory(provider, provider2, provider3);
    }

    public static LeaderboardPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        return new LeaderboardPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public LeaderboardPresenter get() {
        // The providers are raw types, so one bound to the wrong type fails here with
        // ClassCastException rather than when the factory is created.
        return newInstance((DataManager) dataManagerProvider.get(), (SchedulerProvider) schedulerProvider.get(), (io.reactivex.disposables.CompositeDisposable) compositeDisposableProvider.get());
    }
}
