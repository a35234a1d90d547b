/*
 * Declares the callbacks that hand a view its batch filter settings, the shown range and page, the
 * active and archived counts, and the all and selected counts.
 */
package app.batches;

import co.valmera.app.ui.base.MvpView;

import java.util.HashSet;

public interface BatchFilterView extends MvpView {
    void showBatchFilters(Integer pageSize, Integer pageNum, HashSet<Integer> tagIds, HashSet<Integer> batchIds,
                          String sortCol, String sortOrder, HashSet<Integer> notifyCoupons);
    void showBatchRange(Integer rangeStart, Integer pageNum);
    void showBatchCount(Integer activeCount, Integer archivedCount);
    void showBatchSelection(Integer allCount, Integer selectedCount);
}
