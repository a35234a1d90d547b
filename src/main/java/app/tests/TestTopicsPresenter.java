/*
 * Topic loading by chapter and batch, plus attaching and detaching a view.
 */
package app.tests;

import co.valmera.app.ui.base.MvpView;

public interface TestTopicsPresenter extends MvpView {

  void loadTopics(int chapterId, int batchId);

  void onAttach(Object view);

  void onDetach();
}
