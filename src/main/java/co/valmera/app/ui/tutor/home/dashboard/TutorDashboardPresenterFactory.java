/*
 * Supplies TutorDashboardPresenter instances for injection. get() builds a new presenter on each
 * call, asking each of the three held providers for one value. create wraps the given providers in
 * a factory, and newInstance builds a presenter directly from ready values.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class TutorDashboardPresenterFactory implements Provider<TutorDashboardPresenter> {
  /**
   * The held providers are queried on every get() rather than once, so what each presenter
   * receives depends on each provider's own scoping.
   */
  public final javax.inject.Provider<DataManager>
      dataManagerProvider;

  public final javax.inject.Provider<SchedulerProvider>
      schedulerProvider;

  public final javax.inject.Provider<CompositeDisposable>
      disposableProvider;

  public TutorDashboardPresenterFactory(
      javax.inject.Provider<DataManager> dataManagerProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProvider,
      javax.inject.Provider<CompositeDisposable> disposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public TutorDashboardPresenter get() {
    return new TutorDashboardPresenter(
        dataManagerProvider.get(), schedulerProvider.get(), disposableProvider.get());
  }

  public static TutorDashboardPresenterFactory create(
      javax.inject.Provider<DataManager> dataManagerProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProvider,
      javax.inject.Provider<CompositeDisposable> disposableProvider) {
    return new TutorDashboardPresenterFactory(
        dataManagerProvider, schedulerProvider, disposableProvider);
  }

  /**
   * Skips the providers entirely; callers pass dependencies that are already built.
   */
  public static TutorDashboardPresenter newInstance(
      DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable disposable) {
    return new TutorDashboardPresenter(dataManager, schedulerProvider, disposable);
  }
}
