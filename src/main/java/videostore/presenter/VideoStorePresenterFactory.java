/*
 * Builds VideoStorePresenter instances from DataManager, SchedulerProvider and a_2 providers. get
 * asks each provider for one value and passes the values through newInstance to the constructor.
 * create is a static wrapper around the constructor. Its parameter order matches
 * BatchDetailsPresenterFactory.
 */
package videostore.presenter;

import co.valmera.app.data.DataManager;

import jx.a_2;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class VideoStorePresenterFactory implements Provider<VideoStorePresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<a_2> tutorServiceProvider;

  public VideoStorePresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
  }

  /**
   * Every call constructs a new presenter; this factory caches nothing.
   */
  public VideoStorePresenter get() {
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), tutorServiceProvider.get());
  }

  public static VideoStorePresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    return new VideoStorePresenterFactory(dataManagerProvider, schedulerProvider, tutorServiceProvider);
  }

  public static VideoStorePresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider,
      a_2 tutorService) {
    return new VideoStorePresenter(dataManager, schedulerProvider, tutorService);
  }
}
