/*
 * Static helper that puts the given MultiItemSelectView into a MultiItemSelectActivity's presenter
 * field and holds no state of its own.
 */
package app.videostore;

import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity;

import dagger.MembersInjector;

public abstract class MultiItemSelectMembersInjector
    implements MembersInjector<MultiItemSelectActivity> {

  public static void injectView(MultiItemSelectActivity instance, MultiItemSelectView view) {
    instance.presenter = view;
  }
}
