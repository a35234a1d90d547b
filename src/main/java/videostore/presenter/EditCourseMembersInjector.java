/*
 * Assigns the given EditCoursePresenterView to the presenter field of an EditCourseActivity, so
 * the activity reaches its presenter through that interface.
 */
package videostore.presenter;

import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity;

import dagger.MembersInjector;

public abstract class EditCourseMembersInjector implements MembersInjector<EditCourseActivity> {
  public static void injectPresenter(EditCourseActivity instance, EditCoursePresenterView presenter) {
    instance.presenter = presenter;
  }
}
