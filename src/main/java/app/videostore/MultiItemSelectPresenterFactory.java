/*
 * Supplies MultiItemSelectPresenter instances for injection, built from providers of the data
 * manager, the scheduler provider and the composite disposable, which are kept in public final
 * fields.
 */
package app.videostore;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class MultiItemSelectPresenterFactory implements Provider<MultiItemSelectPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  public MultiItemSelectPresenterFactory(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  /**
   * Static shortcut for the constructor; the providers are stored, not read.
   */
  public static MultiItemSelectPresenterFactory create(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider) {
    return new MultiItemSelectPresenterFactory(
        dataManagerProvider, schedulerProvider, compositeDisposableProvider);
  }

  /**
   * Constructs the presenter directly from resolved dependencies; get uses it, and it can be
   * called without any providers.
   */
  public static MultiItemSelectPresenter newInstance(
      DataManager dataManager,
      SchedulerProvider schedulerProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposable) {
    return new MultiItemSelectPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  /**
   * Asks each provider for a value on every call and returns a new presenter, so this factory
   * never hands out the same instance twice.
   */
  @Override
  public MultiItemSelectPresenter get() {
    return newInstance(
        dataManagerProvider.get(),
        schedulerProvider.get(),
        compositeDisposableProvider.get());
  }
}
