/*
 * Builds SessionPresenter objects for dependency injection. get() asks the DataManager,
 * SchedulerProvider and jx.a_2 providers once each and hands the three values to newInstance,
 * which calls the constructor. create is a static alternative to the constructor, and newInstance
 * serves callers that already hold the values.
 */
package app.views.injection;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class PresenterFactory implements Provider<SessionPresenter> {
    public final Provider<DataManager> dataManagerProvider;
    public final Provider<SchedulerProvider> apiProvider;
    /**
     * Its value is passed unchanged as the third SessionPresenter argument.
     */
    public final Provider<jx.a_2> repoProvider;

    public PresenterFactory(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> apiProvider, Provider<jx.a_2> repoProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.apiProvider = apiProvider;
        this.repoProvider = repoProvider;
    }

    public static PresenterFactory create(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> apiProvider, Provider<jx.a_2> repoProvider) {
        return new PresenterFactory(dataManagerProvider, apiProvider, repoProvider);
    }

    public static SessionPresenter newInstance(DataManager dataManager, SchedulerProvider api, jx.a_2 repo) {
        return new SessionPresenter(dataManager, api, repo);
    }

    @Override
    public SessionPresenter get() {
        // Each call constructs a new SessionPresenter; reuse depends only on the providers.
        return newInstance(this.dataManagerProvider.get(), this.apiProvider.get(), this.repoProvider.get());
    }
}
