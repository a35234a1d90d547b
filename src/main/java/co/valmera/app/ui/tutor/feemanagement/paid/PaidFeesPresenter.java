/*
 * Drives the paid-fees screen: loadTransactions fetches one page of paid fee transactions,
 * applyFilters fetches the matching paid summary, and loadBatches fetches the batch list for the
 * filter. Each request runs on the io scheduler and delivers its result on the ui scheduler. A
 * tutor's requests are scoped by caretaker tutor and batch ids; anyone else's are scoped by the
 * student the parent is viewing. Paging state lives in offset, hasMore and loading, and one loader
 * stays visible until both the transaction and the summary request have finished. Failed Retrofit
 * calls keep their arguments in a Bundle so onAuthTokenRefresh can reissue them.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.batch.list.TotalBatchesModel;
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.JsonUtils;
import co.valmera.app.utils.NumberUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import schedulers.SchedulerProvider;

import java.util.Collections;
import java.util.HashSet;

import javax.inject.Inject;

public class PaidFeesPresenter extends BasePresenter<PaidFeesView>
        implements PaidFeesPresenter2 {

    /**
     * Offset of the next page to request. It moves forward by the page size of 20 only after a
     * full page arrives, and clearTransactions sets it back to 0.
     */
    public int offset = 0;
    /**
     * Whether another page may exist. It starts true and is recomputed from the size of every page
     * that loads.
     */
    public boolean hasMore = true;
    public boolean loading = false;

    /**
     * This flag and isLoadingSummary track the two requests that share one loader;
     * hideLoaderIfIdle hides the loader only when both are false.
     */
    public boolean isLoadingTransactions;
    public boolean isLoadingSummary;

    /**
     * Search text sent with both the transaction and the summary requests; it stays null until
     * searchTransactions is called.
     */
    public String filterKey;

    @Inject
    public PaidFeesPresenter(DataManager dataManager,SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager,schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadTransactions(String startDate, String endDate, int caretakerTutorId, HashSet<Integer> batchIds) {
        isLoadingTransactions = true;
        ((PaidFeesView) getMvpView()).showLoading();

        // isLoading() reports true from here until this request succeeds or fails.
        setLoading(true);

        Observable<FeeTransactionModel> observable;
        // A caretakerTutorId of -1 means no tutor filter and is sent as null, and the batch ids
        // are joined into one value by NumberUtils.joinIds. The other branch ignores both and
        // filters by the viewed student id instead, again sending null for -1.
        if (isCurrentUserTutor()) {
            observable = getDataManager().getFeeTransactions(getDataManager().getAccessToken(),
                    JsonUtils.FeeStatus.PAID.getValue(), filterKey, 20,
                    offset, startDate, endDate, caretakerTutorId == -1 ? null : caretakerTutorId, NumberUtils.joinIds(batchIds));
        } else {
            observable = getDataManager().getStudentFeeTransactions(getDataManager().getAccessToken(),
                    JsonUtils.FeeStatus.PAID.getValue(), filterKey, 20,
                    offset, startDate, endDate, getDataManager().getParentCurrentViewingStudentId() == -1 ? null : getDataManager().getParentCurrentViewingStudentId());
        }
        // The error lambda keeps the original arguments so the same call can be rebuilt later.
        getCompositeDisposable().add(observable
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(feeTransactionModel -> onTransactionsLoaded(feeTransactionModel),
                        throwable -> onTransactionsError(startDate, endDate, caretakerTutorId, batchIds, throwable)));
    }

    public final void onTransactionsLoaded(FeeTransactionModel transactionModel) {
        if (!isViewAttached()) {
            return;
        }

        // A page shorter than 20 means the end was reached, so offset stays where it is, while a
        // full page moves it on. For example, if calls at offsets 0 and 20 each return 20 rows,
        // offset ends at 40 and hasMore stays true; a third call that returns 7 rows sets hasMore
        // to false and leaves offset at 40.
        if (transactionModel.getTransactionList().size() < 20) {
            setHasMore(false);
        } else {
            setHasMore(true);
            offset += 20;
        }

        // The flag must be cleared before hideLoaderIfIdle runs, or this request could never hide
        // the loader.
        isLoadingTransactions = false;
        hideLoaderIfIdle();
        setLoading(false);

        ((PaidFeesView) getMvpView()).showTransactions(transactionModel.getTransactionList());
    }

    public final void onTransactionsError(String startDate, String endDate, int caretakerTutorId, HashSet<Integer> batchIds, Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }

        isLoadingTransactions = false;
        hideLoaderIfIdle();
        setLoading(false);

        // The keys written here are the ones onAuthTokenRefresh reads back, so the two places must
        // change together.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_START_DATE", startDate);
        bundle.putString("PARAM_END_DATE", endDate);
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);
        bundle.putSerializable("SELECTED_BATCH_IDS", batchIds);

        // Only Retrofit failures reach handleError; any other error just ends the loading state.
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "API_TRANSACTIONS");
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMorePages() {
        return hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void clearTransactions() {
        // Only the offset is reset. hasMore keeps its value until the next page response
        // recomputes it.
        offset = 0;
    }

    @Override
    public void searchTransactions(String text) {
        // Only stores the text; the next loadTransactions or applyFilters call sends it.
        this.filterKey = text;
    }

    @Override
    public void applyFilters(String startDate, String endDate, int tutorId, HashSet<Integer> batchIds) {
        // Only the summary flag is set, so the loader stays up until this request and any running
        // transaction request have both finished.
        isLoadingSummary = true;
        ((PaidFeesView) getMvpView()).showLoading();

        Observable<PaidSummaryModel> observable;
        if (isCurrentUserTutor()) {
            observable = getDataManager().getPaidSummary(getDataManager().getAccessToken(),
                    filterKey, startDate, endDate,
                    tutorId == -1 ? null : tutorId,
                    NumberUtils.joinIds(batchIds));
        } else {
            observable = getDataManager().getStudentPaidSummary(getDataManager().getAccessToken(),
                    filterKey, startDate, endDate,
                    getDataManager().getParentCurrentViewingStudentId() == -1 ? null : getDataManager().getParentCurrentViewingStudentId());
        }

        getCompositeDisposable().add(observable.subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(summaryModel -> onPaidSummaryLoaded(summaryModel),
                        throwable -> onPaidSummaryError(startDate, endDate, tutorId, batchIds, throwable)));
    }

    public final void onPaidSummaryLoaded(PaidSummaryModel summaryModel) {
        if (!isViewAttached()) {
            return;
        }

        ((PaidFeesView) getMvpView()).showPaidSummary(summaryModel);
        isLoadingSummary = false;
        hideLoaderIfIdle();
    }

    public final void onPaidSummaryError(String startDate, String endDate, int caretakerTutorId, HashSet<Integer> batchIds, Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }

        isLoadingSummary = false;
        hideLoaderIfIdle();

        Bundle bundle = new Bundle();
        bundle.putString("PARAM_START_DATE", startDate);
        bundle.putString("PARAM_END_DATE", endDate);
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);
        bundle.putSerializable("SELECTED_BATCH_IDS", batchIds);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "API_SUMMARY");
        }
    }

    @Override
    public void onAuthTokenRefresh(Bundle bundle, String callId) {
        // Dispatches on the call id that was passed to handleError. "API_SUMMARY" reruns
        // applyFilters and "API_TRANSACTIONS" reruns loadTransactions with the saved dates, tutor
        // id and batch ids; any other id does nothing. The transaction retry uses the current
        // offset and filterKey, not the values at the time of failure.
        if (callId.equals("API_SUMMARY")) {
            applyFilters(bundle.getString("PARAM_START_DATE"),
                    bundle.getString("PARAM_END_DATE"), bundle.getInt("CARETAKER_TUTOR_ID"),
                    (HashSet<Integer>) bundle.getSerializable("SELECTED_BATCH_IDS"));
        } else if (callId.equals("API_TRANSACTIONS")) {
            loadTransactions(bundle.getString("PARAM_START_DATE"),
                    bundle.getString("PARAM_END_DATE"), bundle.getInt("CARETAKER_TUTOR_ID"),
                    (HashSet<Integer>) bundle.getSerializable("SELECTED_BATCH_IDS"));
        }
    }

    @Override
    public void loadBatches(int caretakerTutorId) {
        ((PaidFeesView) getMvpView()).showLoading();


        // Unlike the other two requests, this one sets neither loading flag, and its callbacks
        // hide the loader directly. The tutor id is sent as a string, or as null for -1.
        getCompositeDisposable().add(getDataManager().getTotalBatchesWithLimitedStudentsCaretaker(getDataManager().getAccessToken(), caretakerTutorId == -1 ? null : String.valueOf(caretakerTutorId),null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(batchesModel -> onTotalBatchesLoaded(batchesModel),
                        throwable -> onTotalBatchesError(throwable)));
    }

    public final void onTotalBatchesLoaded(TotalBatchesModel batchesModel) {
        if (!isViewAttached()) {
            return;
        }
        ((PaidFeesView) getMvpView()).hideLoading();

        // The list is shown only when the model and every level down to the batch list are
        // non-null; otherwise showBatches is not called.
        if (batchesModel != null && batchesModel.getTotalBatches() != null && batchesModel.getTotalBatches().getBatchesList() != null) {
            // Sorts the model's own list in place by lower-cased name, so "apple" comes before
            // "Banana" even though 'B' sorts before 'a' in plain comparison.
            Collections.sort(batchesModel.getTotalBatches().getBatchesList(),
                    (batch1, batch2) -> batch1.getName().toLowerCase().compareTo(batch2.getName().toLowerCase()));
            ((PaidFeesView) getMvpView()).showBatches(batchesModel.getTotalBatches().getBatchesList());
        }
    }

    public final void onTotalBatchesError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }
        ((PaidFeesView) getMvpView()).hideLoading();
    }

    /**
     * Called after each of the two tracked requests ends. While the other request is still
     * running, the loader stays visible.
     */
    public final void hideLoaderIfIdle() {
        if (!isLoadingTransactions && !isLoadingSummary) {
            ((PaidFeesView) getMvpView()).hideLoading();
        }
    }
}
