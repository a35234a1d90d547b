package chapters.ui;

import co.valmera.app.data.DataManager;

import jx.a_2;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

/**
 * Each get() resolves the three providers and returns a new ChapterPresenter.
 */
public final class ChapterPresenterFactory implements Provider<ChapterPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<a_2> tutorServiceProvider;

  public ChapterPresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
  }

  public ChapterPresenter get() {
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), tutorServiceProvider.get());
  }

  public static ChapterPresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<a_2> tutorServiceProvider) {
    return new ChapterPresenterFactory(dataManagerProvider, schedulerProvider, tutorServiceProvider);
  }

  /**
   * The a_2 argument fills the constructor parameter named compositeDisposable. The order is
   * DataManager, SchedulerProvider, a_2.
   */
  public static ChapterPresenter newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, a_2 tutorService) {
    return new ChapterPresenter(dataManager, schedulerProvider, tutorService);
  }
}
