/*
 * Builds an AddressViewModel from four javax.inject Providers: data manager, CompositeDisposable,
 * scheduler and base activity, in that order. The constructor and create() only store them in
 * final fields. get() fetches one value from each, casts it and forwards them to newInstance(),
 * which calls the AddressViewModel constructor. Each get() call creates a new instance.
 */
package app.course.overview;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

public final class CourseListPresenterFactory implements Provider {
    /**
     * The fields follow the constructor's argument order, so the scheduler is the third provider
     * here, not the second as in the three-provider factories.
     */
    public final Provider dataManagerProvider;
    public final Provider compositeDisposableProvider;
    public final Provider schedulerProvider;
    public final Provider baseActivityProvider;

    public CourseListPresenterFactory(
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

    public static CourseListPresenterFactory create(
            Provider provider,
            Provider provider2,
            Provider provider3,
            Provider provider4
    ) {
        return new CourseListPresenterFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Takes the same four dependencies directly, in the order the AddressViewModel constructor
     * expects them.
     */
    public static AddressViewModel newInstance(
            DataManager dataManager,
            CompositeDisposable compositeDisposable,
            SchedulerProvider schedulerProvider,
            BaseActivity baseActivity
    ) {
        return new AddressViewModel(dataManager, compositeDisposable, schedulerProvider, baseActivity);
    }

    @Override
    public AddressViewModel get() {
        // The order matches OverviewPresenterFactory: data manager, CompositeDisposable, scheduler, base activity.
        // A provider of the wrong type throws ClassCastException here.
        return newInstance((DataManager) this.dataManagerProvider.get(),
                (CompositeDisposable) this.compositeDisposableProvider.get(),
                (SchedulerProvider) this.schedulerProvider.get(),
                (BaseActivity) this.baseActivityProvider.get());
    }
}
