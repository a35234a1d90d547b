/*
 * Callbacks a presenter uses to drive an offline content screen: show or hide the loader, show
 * full, filtered or downloaded lists, show an empty state, or report errors.
 */
package app.contentlist.presenter;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface OfflineContentView extends MvpFragmentView {

  void showContentList(ArrayList contentItems);

  void showEmptyState();

  void hideLoader();

  void showFilteredList(ArrayList filteredList,
      String lockedFileString);

  void showDownloadedList(ArrayList downloadedFiles);

  void showLoader();

  void hideProgress();

  void showErrorMessage(String message);
}
