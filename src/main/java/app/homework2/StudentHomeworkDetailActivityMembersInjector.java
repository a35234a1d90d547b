package app.homework2;

import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;

import dagger.MembersInjector;

public abstract class StudentHomeworkDetailActivityMembersInjector
    implements MembersInjector<StudentHomeworkDetailActivity> {

  /**
   * Assigns the given view to the activity's presenter field and sets nothing else.
   */
  public static void injectView(StudentHomeworkDetailActivity instance,
      StudentHomeworkDetailView view) {
    instance.presenter = view;
  }
}
