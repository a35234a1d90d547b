/*
 * Reports the selected item count, or a selection string together with a code.
 */
package app.videostore;

import co.valmera.app.ui.base.MvpView;

public interface MultiItemSelectView extends MvpView {

  void showItemCount(int selectedItemCount);

  void showSelection(int code, String selectedItems);
}
