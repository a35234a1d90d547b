/*
 * Screen callbacks to show tutor items, show all items, or show an error message.
 */
package app.videostore;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface MultiItemListView extends MvpFragmentView {

  void showTutorItems(ArrayList tutorItems);

  void showAllItems(ArrayList allItems);

  void showError(String message);
}
