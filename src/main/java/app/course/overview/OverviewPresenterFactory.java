/*
 * Builds an OverviewPresenter from four javax.inject Providers: data manager, an a_2, scheduler
 * and base activity, in that order. create() and the constructor only store the providers in final
 * fields. get() pulls one value from each, casts it and forwards them to newInstance(), which
 * calls the OverviewPresenter constructor. No instance is kept, so every get() returns a new
 * presenter.
 */
package app.course.overview;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import schedulers.SchedulerProvider;

import jx.a_2;

import javax.inject.Provider;

public final class OverviewPresenterFactory implements Provider {
    public final Provider dataManagerProvider;
    public final Provider compositeDisposableProvider;
    public final Provider schedulerProvider;
    public final Provider baseActivityProvider;

    public OverviewPresenterFactory(
            Provider provider,
            Provider provider2,
            Provider provider3,
            Provider provider4
    ) {
        this.dataManagerProvider = provider;
        this.compositeDisposableProvider = provider2;
        this.schedulerProvider = provider3;
        this.baseActivityProvider = provider4;
    }

    public static OverviewPresenterFactory create(
            Provider provider,
            Provider provider2,
            Provider provider3,
            Provider provider4
    ) {
        return new OverviewPresenterFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Parameter order has to match the constructor: the a_2 comes second and the SchedulerProvider
     * third, which is the reverse of the three-provider factories.
     */
    public static OverviewPresenter newInstance(
            DataManager dataManager,
            a_2 compositeDisposable,
            SchedulerProvider schedulerProvider,
            BaseActivity baseActivity
    ) {
        return new OverviewPresenter(dataManager, compositeDisposable, schedulerProvider, baseActivity);
    }

    @Override
    public OverviewPresenter get() {
        // Each provider is called once per get(); a value of the wrong type throws
        // ClassCastException at its cast.
        return newInstance(
            (DataManager) this.dataManagerProvider.get(),
            (a_2) this.compositeDisposableProvider.get(),
            (SchedulerProvider) this.schedulerProvider.get(),
            (BaseActivity) this.baseActivityProvider.get()
        );
    }
}
