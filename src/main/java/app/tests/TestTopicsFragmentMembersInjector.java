/*
 * Static helper that sets a TestTopicsFragment's presenter field to the given TestTopicsPresenter.
 */
package app.tests;

import dagger.MembersInjector;

public abstract class TestTopicsFragmentMembersInjector
    implements MembersInjector<TestTopicsFragment> {

  public static void injectPresenter(TestTopicsFragment instance, TestTopicsPresenter presenter) {
    instance.presenter = presenter;
  }
}
