package app.batches;

import co.valmera.app.ui.base.MvpView;

import java.util.HashSet;

public interface BatchFilterView extends MvpView {
    /**
     * Raw HashSet parameters carry no element type, so the caller and the implementer must agree
     * on what the sets hold.
     */
    void showBatchFilters(Integer pageSize, Integer pageNum, HashSet tagIds, HashSet batchIds,
                          String sortCol, String sortOrder, HashSet notifyCoupons);
    void showBatchRange(Integer rangeStart, Integer pageNum);
    void showBatchCount(Integer activeCount, Integer archivedCount);
    void showBatchSelection(Integer allCount, Integer selectedCount);
}
