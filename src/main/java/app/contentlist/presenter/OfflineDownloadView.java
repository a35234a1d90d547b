/*
 * Callbacks an offline download screen receives: per-download progress with a status, single
 * content items, an empty view, adapter row refreshes, errors with a status code, messages,
 * folders and file listings.
 */
package app.contentlist.presenter;

import co.valmera.app.data.db.offlinePlayer.ContentItem;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager;

public interface OfflineDownloadView extends MvpView {

  void showDownloadProgress(String downloadId, String imageUrl, String fileName, Integer progress, int status);

  void showContentItem(ContentItem contentItem);

  void showEmptyView();

  void updateProgress(int adapterPosition);

  void showError(int statueCode, String msg);

  void showMessage(String title, String image);

  void showFolder(String id);

  void showFilesFor(OfflineDownloadManager contentItem, boolean isFolder);
}
