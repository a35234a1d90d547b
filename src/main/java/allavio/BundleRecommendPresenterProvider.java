package allavio;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import javax.inject.Provider;

import jx.a_2;

/**
 * Creates a new BundleRecommendPresenter on each get(); no instance is shared.
 */
public final class BundleRecommendPresenterProvider implements Provider {
    public final Provider dataManagerProvider;

    public final Provider repositoryProvider;

    public final Provider helperProvider;

    public BundleRecommendPresenterProvider(
            Provider dataManagerProvider,
            Provider repositoryProvider,
            Provider helperProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.repositoryProvider = repositoryProvider;
        this.helperProvider = helperProvider;
    }

    public static BundleRecommendPresenterProvider create(
            Provider dataManagerProvider,
            Provider repositoryProvider,
            Provider helperProvider) {
        return new BundleRecommendPresenterProvider(
                dataManagerProvider, repositoryProvider, helperProvider);
    }

    public static BundleRecommendPresenter newInstance(
            DataManager dataManager,
            SchedulerProvider schedulerProvider,
            a_2 compositeDisposable) {
        return new BundleRecommendPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public BundleRecommendPresenter get() {
        // repositoryProvider must yield a SchedulerProvider and helperProvider an a_2 to match the
        // casts; the constructor takes the scheduler before the a_2.
        return newInstance(
                (DataManager) dataManagerProvider.get(),
                (SchedulerProvider) repositoryProvider.get(),
                (a_2) helperProvider.get());
    }
}
