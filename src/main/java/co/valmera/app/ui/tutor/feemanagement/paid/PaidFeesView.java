/*
 * Lists what the paid-fees presenter calls on its screen: showing the summary, a page of
 * transactions and the sorted batches, and showing or hiding the shared loader.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;
import java.util.List;

public interface PaidFeesView extends MvpFragmentView {
    void showPaidSummary(PaidSummaryModel summaryModel);
    void showTransactions(ArrayList<FeeTransaction> transactions);
    void showBatches(List<BatchList> batches);

    void showLoading();

    void hideLoading();
}
