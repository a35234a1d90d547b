/*
 * Static injection helper that stores the given OfflineDownloadView in an
 * OfflineDownloadActivity's presenter field and keeps no state of its own.
 */
package app.contentlist.presenter;

import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;

import dagger.MembersInjector;

public abstract class OfflineDownloadActivityMembersInjector
    implements MembersInjector<OfflineDownloadActivity> {

  public static void injectView(OfflineDownloadActivity instance, OfflineDownloadView view) {
    instance.presenter = view;
  }
}
