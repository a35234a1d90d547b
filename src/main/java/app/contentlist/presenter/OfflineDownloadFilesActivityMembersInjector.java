/*
 * Static injection helper that places the given OfflineDownloadView into an
 * OfflineDownloadFilesActivity's presenter field, replacing whatever that field held before.
 */
package app.contentlist.presenter;

import co.valmera.app.ui.common.offline.download.OfflineDownloadFilesActivity;

import dagger.MembersInjector;

public abstract class OfflineDownloadFilesActivityMembersInjector
    implements MembersInjector<OfflineDownloadFilesActivity> {

  public static void injectView(OfflineDownloadFilesActivity instance, OfflineDownloadView view) {
    instance.presenter = view;
  }
}
