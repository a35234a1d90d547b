/*
 * Provider that builds a new ChatPresenter on every get call, pulling a fresh dependency from each
 * of its three providers each time. create wraps the providers in a factory, and newInstance
 * builds a presenter straight from ready values; get delegates to newInstance.
 */
package co.valmera.app.ui.common.chat;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

public final class ChatPresenterFactory implements Provider<ChatPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public ChatPresenterFactory(
      Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
  }

  @Override
  public ChatPresenter get() {
    // Nothing is cached: each call yields a separate presenter, and each provider's get is invoked
    // in argument order.
    return newInstance(dataManagerProvider.get(), schedulerProvider.get(), compositeDisposableProvider.get());
  }

  public static ChatPresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider) {
    return new ChatPresenterFactory(dataManagerProvider, schedulerProvider, compositeDisposableProvider);
  }

  /**
   * Builds from values already in hand, without touching any provider.
   */
  public static ChatPresenter newInstance(DataManager dataManager,
      SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
    return new ChatPresenter(dataManager, schedulerProvider, compositeDisposable);
  }
}
