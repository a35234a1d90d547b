/*
 * Fetches the tutor and other topic lists for a chapter and batch and hands them to the attached
 * TestTopicsView. The request runs on the io scheduler and reports on the ui scheduler to
 * onTopicsFetched or onTopicsFailed. A failure that is a RetrofitException goes to handleError
 * with the ids in a bundle, and onAuthTokenRefresh uses that bundle to replay the load.
 */
package app.tests;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tests.TopicsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;

import schedulers.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class TestTopicsPresenterImpl extends BasePresenter implements TestTopicsPresenter {

    @Inject
    public TestTopicsPresenterImpl(DataManager dataManager,
                                   SchedulerProvider schedulerProvider,
                                   CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * The subscription is added to the composite disposable, and the error lambda captures the ids
     * so onTopicsFailed can store them.
     */
    @Override
    public void loadTopics(final int chapterId, final int batchId) {

        ((TestTopicsView) getMvpView()).showLoading();
        getCompositeDisposable().add(
            this.getDataManager().getTestsOnline(this.getDataManager().getAccessToken(), chapterId, batchId)
                .subscribeOn(this.getSchedulerProvider().io())
                .observeOn(this.getSchedulerProvider().ui())
                .subscribe(this::onTopicsFetched, error -> onTopicsFailed(chapterId, batchId,
                    error))
        );
    }

    public final void onTopicsFetched(TopicsModel response) {
        // When isViewAttached is false, the result is dropped and the loader is left as it is.
        if (!isViewAttached()) {
            return;
        }

        ((TestTopicsView) getMvpView()).hideLoading();
        ((TestTopicsView) getMvpView()).showTopics(response.getTopics().getTutorTopics(),
            response.getTopics().getOtherTopics());
    }

    public final void onTopicsFailed(int chapterId, int batchId, Throwable error) {
        if (!isViewAttached()) {
            return;
        }

        Bundle data = new Bundle();
        data.putInt("param_chapter_id", chapterId);
        data.putInt("param_batch_id", batchId);

        // An error of any other type only hides the loader.
        if (error instanceof RetrofitException) {
            handleError((RetrofitException) error, data, "Get_Topics_API");
        }

        ((TestTopicsView) getMvpView()).hideLoading();
    }

    /**
     * Only the Get_Topics_API tag retries, e.g. a bundle holding chapter 5 and batch 2 reruns
     * loadTopics(5, 2).
     */
    @Override
    public void onAuthTokenRefresh(Bundle data, String type) {
        if (type.equals("Get_Topics_API")) {
            loadTopics((data.getInt("param_chapter_id")),
                data.getInt("param_batch_id"));
        }
    }//end onAuthTokenRefresh
}//end class
