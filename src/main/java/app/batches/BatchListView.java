/*
 * Declares how a fragment view gets batch lists, details and students as raw ArrayLists, or an
 * empty state.
 */
package app.batches;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface BatchListView extends MvpFragmentView {
    void showEmptyBatches();
    void showActiveBatches(ArrayList batches);
    void showArchivedBatches(ArrayList batches);
    void showBatchDetails(ArrayList details);
    void showBatchStudents(ArrayList students);
}
