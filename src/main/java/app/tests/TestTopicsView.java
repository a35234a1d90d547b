/*
 * Receives the tutor topic list and the all-topics list once a topic load succeeds.
 */
package app.tests;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface TestTopicsView extends MvpFragmentView {

  void showTopics(ArrayList tutorTopics, ArrayList allTopics);
}
