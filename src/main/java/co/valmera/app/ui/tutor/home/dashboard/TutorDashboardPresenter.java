/*
 * Fetches the tutor dashboard on an I/O scheduler and delivers the model or the error on the UI
 * scheduler to the attached fragment view. fetchTutorDashboard shows loading, then
 * onDashboardLoaded or onDashboardError hides it. Both return early once the view has detached, so
 * results that arrive after onDestroyView are dropped. The subscription joins the shared
 * CompositeDisposable passed to the constructor.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class TutorDashboardPresenter extends BasePresenter implements TutorDashboardMvpPresenter {


    @Inject
    public TutorDashboardPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public String getCurrentUserName2() {
        return getDataManager().getCurrentUserName();
    }

    @Override
    public String getCurrentUserProfilePicUrl2() {
        return getDataManager().getCurrentUserProfilePicUrl();
    }

    @Override
    public void onAuthTokenRefresh(Bundle args, String apiName) {
        fetchTutorDashboard();
    }

    public final void onDashboardLoaded(final TutorDashboardModel model) {
        if (!isViewAttached()) return;
        ((TutorDashboardMvpView) getMvpView()).hideLoading();
        ((TutorDashboardMvpView) getMvpView()).showDashboard(model);
    }

    public final void onDashboardError(final Throwable throwable) {
        if (!isViewAttached()) return;
        ((TutorDashboardMvpView) getMvpView()).hideLoading();
        // Only Retrofit errors go to handleError; any other throwable just stops the loading
        // indicator.
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, null, null);
        }
    }

    /**
     * Calls showLoading on the view without checking that it is attached, so a view must be
     * attached when this runs.
     */
    @Override
    public void fetchTutorDashboard() {
        ((TutorDashboardMvpView) getMvpView()).showLoading();
        getDisposables().add(getDataManager().getTutorDashboardDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onDashboardLoaded((TutorDashboardModel) response),
                        throwable -> onDashboardError((Throwable) throwable)));
    }
}
