/*
 * Sets the presenter field of a PerformanceFragment to the given ChapterCountView, so the fragment
 * reaches its presenter through that interface.
 */
package app.profile.performance;

import dagger.MembersInjector;

public abstract class PerformanceMembersInjector implements MembersInjector<PerformanceFragment> {
    public static void injectPresenter(PerformanceFragment instance, ChapterCountView presenter) {
        instance.presenter = presenter;
    }
}
