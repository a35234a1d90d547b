/*
 * Callbacks for a student homework screen: show one homework's details or an empty state, and
 * toggle submit.
 */
package app.homework2;

import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.ui.base.MvpFragmentView;

public interface StudentHomeworkView extends MvpFragmentView {
  void showHomework(AssignmentStudentDetail homework);

  void showEmptyHomework();
  void setSubmitEnabled(boolean isEnabled);
}
