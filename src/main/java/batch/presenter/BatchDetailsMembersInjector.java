/*
 * Sets the presenter field of a StudentBatchDetailsActivity to the given BatchDetailsView, so the
 * activity talks to its presenter only through that interface's methods.
 */
package batch.presenter;

import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;

import dagger.MembersInjector;

public abstract class BatchDetailsMembersInjector implements MembersInjector<StudentBatchDetailsActivity> {
  public static void injectPresenter(StudentBatchDetailsActivity instance,
      BatchDetailsView presenter) {
    instance.presenter = presenter;
  }
}
