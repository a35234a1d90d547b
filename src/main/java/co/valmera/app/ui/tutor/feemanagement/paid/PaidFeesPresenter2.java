/*
 * Operations PaidFeesFragment needs from its presenter: loading batches and pages of paid
 * transactions filtered by dates, caretaker and batch ids, search, paging state, attaching and
 * detaching the view, permission names, and the current user's id and role.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import co.valmera.app.ui.base.MvpView;

import java.util.HashSet;

public interface PaidFeesPresenter2 extends MvpView {

    void loadBatches(int userId);

    void searchTransactions(String query);

    boolean isLoading();

    boolean hasMorePages();

    void clearTransactions();

    void loadTransactions(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds);

    void applyFilters(String startDate, String endDate, int caretakerId, HashSet<Integer> batchIds);

    void attachView(PaidFeesView view);

    void detachView();

    int getCurrentCaretakerId();

    boolean isCurrentUserTutor();

    boolean isCurrentUserStudent();

    boolean isCurrentUserParent();

    String[] getPermissionEnums(String... permissions);
}
