/*
 * Builds ChapterPresenter instances from DataManager, SchedulerProvider and CompositeDisposable
 * providers. get takes one value from each provider and forwards the values through newInstance to
 * the constructor. create is a static wrapper for the constructor. The field named
 * tutorServiceProvider holds the CompositeDisposable provider.
 */
package chapters.ui;

import co.valmera.app.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class ChapterPresenterFactory implements Provider<ChapterPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> tutorServiceProvider;

  public ChapterPresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> tutorServiceProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
  }

  /**
   * Each call builds a new presenter with whatever CompositeDisposable its provider returns at
   * that time.
   */
  public ChapterPresenter get() {
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), tutorServiceProvider.get());
  }

  public static ChapterPresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> tutorServiceProvider) {
    return new ChapterPresenterFactory(dataManagerProvider, schedulerProvider, tutorServiceProvider);
  }

  /**
   * The CompositeDisposable argument fills the constructor parameter named compositeDisposable. The order is
   * DataManager, SchedulerProvider, CompositeDisposable.
   */
  public static ChapterPresenter newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, CompositeDisposable tutorService) {
    return new ChapterPresenter(dataManager, schedulerProvider, tutorService);
  }
}
