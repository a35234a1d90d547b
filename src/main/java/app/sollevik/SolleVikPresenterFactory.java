/*
 * Dependency-injection factory for the SolleVik screen's presenter. It keeps providers for the
 * data manager, the scheduler provider and the composite disposable, and reads none of them until
 * a presenter is requested.
 */
package app.sollevik;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * Builds SolleVikPresenter from three providers.
 */
public final class SolleVikPresenterFactory implements Provider<SolleVikPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public SolleVikPresenterFactory(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  /**
   * Returns a new factory over the given providers; no provider is read yet.
   */
  public static SolleVikPresenterFactory create(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    return new SolleVikPresenterFactory(
        dataManagerProvider, schedulerProvider, compositeDisposableProvider);
  }

  /**
   * Creates a presenter from concrete dependencies; get delegates to this method.
   */
  public static SolleVikPresenter newInstance(
      DataManager dataManager,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable) {
    return new SolleVikPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  /**
   * Obtains the three dependencies in constructor order and returns a new presenter on every call,
   * so nothing is cached between calls.
   */
  @Override
  public SolleVikPresenter get() {
    return newInstance(
        dataManagerProvider.get(),
        schedulerProvider.get(),
        compositeDisposableProvider.get());
  }
}
