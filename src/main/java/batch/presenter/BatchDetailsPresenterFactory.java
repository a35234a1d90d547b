/*
 * Builds BatchDetailsPresenter instances from a DataManager, a SchedulerProvider and an a_2
 * provider. get reads each provider once per call and hands the values to newInstance, which calls
 * the constructor. create is a static wrapper around the constructor.
 */
package batch.presenter;

import co.valmera.app.data.DataManager;

import jx.a_2;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class BatchDetailsPresenterFactory implements Provider<BatchDetailsPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<a_2> tutorServiceProvider;

  public BatchDetailsPresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
  }

  public BatchDetailsPresenter get() {
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), tutorServiceProvider.get());
  }

  public static BatchDetailsPresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    return new BatchDetailsPresenterFactory(dataManagerProvider, schedulerProvider, tutorServiceProvider);
  }

  /**
   * The order is DataManager, SchedulerProvider, a_2. BatchPresenterFactory puts a_2 second
   * instead.
   */
  public static BatchDetailsPresenter newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, a_2 tutorService) {
    return new BatchDetailsPresenter(dataManager, schedulerProvider, tutorService);
  }
}
