/*
 * Builds PerformancePresenter instances from three providers. get takes one value from each
 * provider and passes the values to newInstance, which calls the constructor directly. create is a
 * static shortcut for the constructor. The provider held in tutorServiceProvider supplies a
 * CompositeDisposable, not a service.
 */
package app.profile.performance;

import co.valmera.app.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class PerformancePresenterFactory implements Provider<PerformancePresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> tutorServiceProvider;

  public PerformancePresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> tutorServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
  }

  /**
   * Each call asks every provider for one value and builds a new presenter with new, so callers
   * never share an instance through this method.
   */
  public PerformancePresenter get() {
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), tutorServiceProvider.get());
  }

  /**
   * Stores the same three providers as the constructor, in the same order, with nothing added.
   */
  public static PerformancePresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> tutorServiceProvider) {
    return new PerformancePresenterFactory(dataManagerProvider, schedulerProvider, tutorServiceProvider);
  }

  /**
   * The order is DataManager, SchedulerProvider, CompositeDisposable, matching the PerformancePresenter
   * constructor. BatchPresenterFactory uses a different order.
   */
  public static PerformancePresenter newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, CompositeDisposable tutorService) {
    return new PerformancePresenter(dataManager, schedulerProvider, tutorService);
  }
}
