/*
 * Declares the fragment callbacks for batch tabs: applying a tab order setting, showing the batch
 * list, and showing a resource status response.
 */
package batch.presenter;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.ResourceStatusResponseModel;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.ui.base.MvpFragmentView;

public interface BatchTabsView extends MvpFragmentView {
    void showTabsOrder(BatchTabsOrderSettings data);

    void showBatchList(BatchList batchList);

    void showResourceStatus(ResourceStatusResponseModel resourceStatusResponseModel);
}
