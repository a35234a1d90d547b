/*
 * Factory that supplies TestTopicsPresenterImpl instances from providers of the data manager, the
 * scheduler provider and the composite disposable, kept in public final fields.
 */
package app.tests;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class TestTopicsPresenterImplFactory implements Provider<TestTopicsPresenterImpl> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public TestTopicsPresenterImplFactory(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  /**
   * Static equivalent of the constructor; it only wraps the providers and reads none of them.
   */
  public static TestTopicsPresenterImplFactory create(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    return new TestTopicsPresenterImplFactory(
        dataManagerProvider, schedulerProvider, compositeDisposableProvider);
  }

  /**
   * Calls the presenter's injectable constructor with ready values, skipping the providers.
   */
  public static TestTopicsPresenterImpl newInstance(
      DataManager dataManager,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable) {
    return new TestTopicsPresenterImpl(dataManager, schedulerProvider, compositeDisposable);
  }

  /**
   * Resolves each provider again on every call and builds a new presenter; no instance is cached
   * here.
   */
  @Override
  public TestTopicsPresenterImpl get() {
    return newInstance(
        dataManagerProvider.get(),
        schedulerProvider.get(),
        compositeDisposableProvider.get());
  }
}
