package app.homework2;

import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;

import dagger.MembersInjector;

public abstract class StudentHomeworkDetailActivityMembersInjector
    implements MembersInjector<StudentHomeworkDetailActivity> {

  /**
   * Assigns the given presenter to the activity's presenter field and sets nothing else.
   */
  public static void injectPresenter(StudentHomeworkDetailActivity instance,
      StudentHomeworkPresenter presenter) {
    instance.presenter = presenter;
  }
}
