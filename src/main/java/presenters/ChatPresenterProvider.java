package presenters;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.chat.ChatPresenter;

import javax.inject.Provider;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

/**
 * Builds a fresh ChatPresenter on every get(); nothing is cached between calls.
 */
public final class ChatPresenterProvider implements Provider {
    public final Provider dataManagerProvider;

    public final Provider compositeDisposableProvider;

    public final Provider schedulerProviderProvider;

    public final Provider baseActivityProvider;

    public ChatPresenterProvider(Provider dataManagerProvider, Provider compositeDisposableProvider, Provider schedulerProviderProvider, Provider baseActivityProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.baseActivityProvider = baseActivityProvider;
    }

    public static ChatPresenterProvider create(Provider dataManagerProvider, Provider compositeDisposableProvider, Provider schedulerProviderProvider, Provider baseActivityProvider) {
        return new ChatPresenterProvider(dataManagerProvider, compositeDisposableProvider, schedulerProviderProvider, baseActivityProvider);
    }

    /**
     * Lets callers pass ready instances directly, skipping the providers.
     */
    public static ChatPresenter newInstance(DataManager dataManager, CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider, BaseActivity baseActivity) {
        return new ChatPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public ChatPresenter get() {
        // Each provider must yield the type it is cast to, or get() throws ClassCastException;
        // argument order must match the ChatPresenter constructor.
        return newInstance((DataManager) dataManagerProvider.get(), (CompositeDisposable) compositeDisposableProvider.get(), (SchedulerProvider) schedulerProviderProvider.get(), (BaseActivity) baseActivityProvider.get());
    }
}
