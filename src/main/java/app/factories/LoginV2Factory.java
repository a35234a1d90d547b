/*
 * Builds LoginV2Presenter objects for dependency injection, on the same pattern as the other
 * factories. create wraps six providers. get() asks each provider once per call and passes the six
 * values, in order, to newInstance. newInstance calls the presenter constructor directly, so code
 * that already holds the dependencies can skip the providers.
 */
package app.factories;

import android.app.Application;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.loginV2.LoginV2Presenter;

import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class LoginV2Factory implements Provider<LoginV2Presenter> {
    /**
     * authProvider supplies the CompositeDisposable and apiProvider the SchedulerProvider;
     * together they form the first two presenter arguments.
     */
    public final Provider<CompositeDisposable> authProvider;
    public final Provider<SchedulerProvider> apiProvider;
    public final Provider<BaseActivity> baseViewProvider;
    public final Provider<Application> applicationProvider;
    public final Provider<DataManager> dataManagerProvider;
    public final Provider<BaseViewModel> viewModelProvider;

    public LoginV2Factory(Provider<CompositeDisposable> authProvider, Provider<SchedulerProvider> apiProvider, Provider<BaseActivity> baseViewProvider, Provider<Application> applicationProvider, Provider<DataManager> dataManagerProvider, Provider<BaseViewModel> viewModelProvider) {
        this.authProvider = authProvider;
        this.apiProvider = apiProvider;
        this.baseViewProvider = baseViewProvider;
        this.applicationProvider = applicationProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.viewModelProvider = viewModelProvider;
    }

    public static LoginV2Factory create(Provider<CompositeDisposable> authProvider, Provider<SchedulerProvider> apiProvider, Provider<BaseActivity> baseViewProvider, Provider<Application> applicationProvider, Provider<DataManager> dataManagerProvider, Provider<BaseViewModel> viewModelProvider) {
        return new LoginV2Factory(authProvider, apiProvider, baseViewProvider, applicationProvider, dataManagerProvider, viewModelProvider);
    }

    /**
     * Arguments reach the LoginV2Presenter constructor in exactly this order: disposables,
     * schedulers, the BaseActivity, Application, DataManager and BaseViewModel.
     */
    public static LoginV2Presenter newInstance(CompositeDisposable auth, SchedulerProvider api, BaseActivity baseView, Application application, DataManager dataManager, BaseViewModel viewModel) {
        return new LoginV2Presenter(auth, api, baseView, application, dataManager, viewModel);
    }

    @Override
    public LoginV2Presenter get() {
        // A new LoginV2Presenter is constructed on every call. Whether the six dependencies are
        // shared or fresh each time depends only on the providers given to create.
        return newInstance(this.authProvider.get(), this.apiProvider.get(), this.baseViewProvider.get(),
                this.applicationProvider.get(), this.dataManagerProvider.get(), this.viewModelProvider.get());
    }
}
