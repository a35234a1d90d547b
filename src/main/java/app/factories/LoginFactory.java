/*
 * Builds LoginPresenter objects for dependency injection. Each get() pulls one value from each of
 * the five held providers and hands them to newInstance, which calls the LoginPresenter
 * constructor. create and the public constructor do the same thing. newInstance lets a caller that
 * already holds the five values skip the providers.
 */
package app.factories;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.loginV2.LoginPresenter;
import co.valmera.app.utils.NumberUtils;

import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class LoginFactory implements Provider<LoginPresenter> {
    public final Provider<DataManager> dataManagerProvider;
    /**
     * Despite its name, this supplies the CompositeDisposable, the second presenter argument.
     * prefProvider supplies the SchedulerProvider, so go by the generic types rather than the
     * field names.
     */
    public final Provider<CompositeDisposable> repoProvider;
    public final Provider<SchedulerProvider> prefProvider;
    public final Provider<NumberUtils> utilsProvider;
    public final Provider<BaseActivity> baseProvider;

    public LoginFactory(Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> repoProvider, Provider<SchedulerProvider> prefProvider, Provider<NumberUtils> utilsProvider, Provider<BaseActivity> baseProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.repoProvider = repoProvider;
        this.prefProvider = prefProvider;
        this.utilsProvider = utilsProvider;
        this.baseProvider = baseProvider;
    }

    public static LoginFactory create(Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> repoProvider, Provider<SchedulerProvider> prefProvider, Provider<NumberUtils> utilsProvider, Provider<BaseActivity> baseProvider) {
        return new LoginFactory(dataManagerProvider, repoProvider, prefProvider, utilsProvider, baseProvider);
    }

    public static LoginPresenter newInstance(DataManager dataManager, CompositeDisposable repo, SchedulerProvider pref, NumberUtils utils, BaseActivity base) {
        return new LoginPresenter(dataManager, repo, pref, utils, base);
    }

    @Override
    public LoginPresenter get() {
        // The values are passed positionally in constructor order. If fields or parameters are
        // reordered, this call, newInstance and the LoginPresenter constructor must stay matched,
        // or same-typed values could land in the wrong slot.
        return newInstance(this.dataManagerProvider.get(), this.repoProvider.get(), this.prefProvider.get(), this.utilsProvider.get(), this.baseProvider.get());
    }
}
