/*
 * Loads chapters for a subject and batch and reports them to a ChapterListView. loadChapters shows
 * the progress bar and subscribes to the DataManager request. Success goes to onChaptersFetched
 * and failure to onChaptersError, and both hide the bar. onChaptersError stores the request ids in
 * a Bundle under a method name, and onAuthTokenRefresh reads them back to repeat the same load.
 */
package chapters.ui;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

import javax.inject.Inject;

public class ChapterPresenter extends BasePresenter implements ChapterPresenterView {

    @Inject
    public ChapterPresenter(DataManager mDataManager, SchedulerProvider mSchedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(mDataManager, mSchedulerProvider, compositeDisposable);
    }

    public final void onChaptersFetched(NameIdModel nameIdModel){
        // Results that arrive after the view has detached are dropped, so a closed screen is never
        // touched.
        if(!isViewAttached()) return;

        ((ChapterListView) getView()).hideProgressBar();
        ((ChapterListView) getView()).onChaptersLoaded(nameIdModel.getData().getList());
    }

    public final void onChaptersError(int subjectId,int batchId,Throwable e){
        if(!isViewAttached()) return;

        // The keys and the method name must match those read in onAuthTokenRefresh. A mismatched
        // method name means no retry, and a mismatched key makes Bundle.getInt return 0 instead of
        // the id.
        Bundle params = new Bundle();
        params.putInt("param_subject_id",subjectId);
        params.putInt("param_batch_id",batchId);

        // Only Retrofit errors go to handleError. Any other failure just hides the progress bar,
        // with no retry.
        if (e instanceof RetrofitException)
            handleError((RetrofitException) e,params,"Get_Chapters_API");

        ((ChapterListView) getView()).hideProgressBar();
    }

    @Override
    public void loadChapters(int subjectId,int batchId) {
        ((ChapterListView) getView()).showProgressBar();
        // The request runs on the provider's io scheduler and its result is observed on the ui
        // scheduler. The subscription is held in the composite disposable.
        getCompositeDisposable().add(getDataManager().getChapters(getDataManager().getAccessToken(),subjectId,batchId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response->onChaptersFetched(response),
                        throwable -> onChaptersError(subjectId,batchId,throwable)));
    }

    @Override
    public void onAuthTokenRefresh(Bundle params, String methodName) {
        // Only the chapters request is repeated; any other method name is ignored.
        if (methodName.equals("Get_Chapters_API")) {
            loadChapters(params.getInt("param_subject_id"),params.getInt("param_batch_id"));
        }
    }
}
