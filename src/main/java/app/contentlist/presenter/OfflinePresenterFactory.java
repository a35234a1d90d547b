/*
 * Provider that builds a ContentListPresenter from three injected providers, for the data manager,
 * the scheduler provider and the composite disposable. The providers are only stored in fields and
 * are not read until get is called, so constructing the factory builds nothing.
 */
package app.contentlist.presenter;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class OfflinePresenterFactory implements Provider<ContentListPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  public OfflinePresenterFactory(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  public static OfflinePresenterFactory create(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider) {
    return new OfflinePresenterFactory(
        dataManagerProvider, schedulerProvider, compositeDisposableProvider);
  }

  /**
   * Builds the presenter straight from values the caller already has, bypassing the providers;
   * each call constructs a new instance.
   */
  public static ContentListPresenter newInstance(
      DataManager dataManager,
      SchedulerProvider schedulerProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposable) {
    return new ContentListPresenter(dataManager, schedulerProvider, compositeDisposable);
  }

  /**
   * Pulls one value from each provider in argument order and passes them to newInstance, so every
   * call yields a separate ContentListPresenter.
   */
  @Override
  public ContentListPresenter get() {
    return newInstance(
        dataManagerProvider.get(),
        schedulerProvider.get(),
        compositeDisposableProvider.get());
  }
}
