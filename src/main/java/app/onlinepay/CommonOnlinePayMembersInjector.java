/*
 * Static helper that writes any MvpView into a CommonOnlinePayActivity's presenter field; the
 * value is assigned as given, with no checks.
 */
package app.onlinepay;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;

import dagger.MembersInjector;

public abstract class CommonOnlinePayMembersInjector
    implements MembersInjector<CommonOnlinePayActivity> {

  public static void injectView(CommonOnlinePayActivity instance, MvpView view) {
    instance.presenter = view;
  }
}
