/*
 * Stores the given ChapterPresenterView in the presenter field of a ChapterSelectionFragment,
 * where the fragment's attach, load and detach calls go.
 */
package chapters.ui;

import dagger.MembersInjector;

public abstract class ChapterSelectionMembersInjector implements MembersInjector<ChapterSelectionFragment> {
  public static void injectPresenter(ChapterSelectionFragment instance,
      ChapterPresenterView presenter) {
    instance.presenter = presenter;
  }
}
