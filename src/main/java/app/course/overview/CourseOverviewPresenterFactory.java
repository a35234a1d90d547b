/*
 * Builds a CourseOverviewPresenter from three javax.inject Providers held in final fields.
 * create() only wraps the constructor, and the constructor only stores the providers. get() pulls
 * one value from each and passes them to newInstance(), which calls the presenter constructor, so
 * each call makes a new presenter.
 */
package app.course.overview;

import co.valmera.app.data.DataManager;

import schedulers.SchedulerProvider;

import jx.a_2;

import javax.inject.Provider;

public final class CourseOverviewPresenterFactory implements Provider {
    public final Provider dataManagerProvider;
    public final Provider schedulerProvider;
    public final Provider compositeDisposableProvider;

    public CourseOverviewPresenterFactory(Provider provider, Provider provider2, Provider provider3) {
        this.dataManagerProvider = provider;
        this.schedulerProvider = provider2;
        this.compositeDisposableProvider = provider3;
    }

    public static CourseOverviewPresenterFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new CourseOverviewPresenterFactory(provider, provider2, provider3);
    }

    /**
     * The third parameter has type a_2, so the third provider has to supply an a_2.
     */
    public static CourseOverviewPresenter newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, a_2 compositeDisposable) {
        return new CourseOverviewPresenter(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override // javax.inject.Provider
    public CourseOverviewPresenter get() {
        // Order is data manager, scheduler, then the third provider; a value of the wrong type
        // fails at these casts with ClassCastException.
        return newInstance((DataManager) this.dataManagerProvider.get(), (SchedulerProvider) this.schedulerProvider.get(), (a_2) this.compositeDisposableProvider.get());
    }
}
