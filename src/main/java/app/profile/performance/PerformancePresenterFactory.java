package app.profile.performance;

import co.valmera.app.data.DataManager;

import jx.a_2;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

/**
 * Each get() resolves all three providers and returns a new PerformancePresenter.
 */
public final class PerformancePresenterFactory implements Provider<PerformancePresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<a_2> tutorServiceProvider;

  public PerformancePresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
  }

  public PerformancePresenter get() {
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), tutorServiceProvider.get());
  }

  public static PerformancePresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    return new PerformancePresenterFactory(dataManagerProvider, schedulerProvider, tutorServiceProvider);
  }

  /**
   * The order is DataManager, SchedulerProvider, a_2, matching the PerformancePresenter
   * constructor. BatchPresenterFactory uses a different order.
   */
  public static PerformancePresenter newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, a_2 tutorService) {
    return new PerformancePresenter(dataManager, schedulerProvider, tutorService);
  }
}
