/*
 * Declares what a presenter can show on a batch details screen, and lets it ask whether the batch
 * is locked.
 */
package batch.presenter;

import co.valmera.app.ui.base.MvpView;

public interface BatchDetailsView extends MvpView {
    void showBatchName(String name);

    void showMessage(String message);

    void showBatchInfo(String name, String image);

    boolean isBatchLocked();
}
