/*
 * Provider that creates a StudentHomeworkPresenter from providers of the data manager, the
 * scheduler provider and the composite disposable. Construction only stores the three providers;
 * they are read later, in get.
 */
package app.homework2;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class StudentHomeworkPresenterFactory
    implements Provider<StudentHomeworkPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  public StudentHomeworkPresenterFactory(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  /**
   * Static entry point equivalent to the constructor, returning a factory that holds the given
   * providers.
   */
  public static StudentHomeworkPresenterFactory create(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider) {
    return new StudentHomeworkPresenterFactory(
        dataManagerProvider, schedulerProvider, compositeDisposableProvider);
  }

  /**
   * Constructs a presenter directly from values the caller already holds, so no provider is
   * consulted.
   */
  public static StudentHomeworkPresenter newInstance(
      DataManager dataManager,
      SchedulerProvider schedulerProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposable) {
    return new StudentHomeworkPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  /**
   * Each call reads every provider once and builds a fresh presenter, so two get calls never
   * return the same presenter; whether dependencies are shared depends on what the providers
   * return.
   */
  @Override
  public StudentHomeworkPresenter get() {
    return newInstance(
        dataManagerProvider.get(),
        schedulerProvider.get(),
        compositeDisposableProvider.get());
  }
}
