/*
 * Sets two fields of a CourseOverviewFragment: dataManager gets the DataManager, and viewModel
 * gets a VideoContentView. Each static method writes a different field, so they do not depend on
 * each other.
 */
package app.course.overview;

import co.valmera.app.data.DataManager;

import dagger.MembersInjector;

public abstract class CourseContentInjector implements MembersInjector {

    public static void injectDataManager(CourseOverviewFragment courseOverviewFragment, DataManager dataManager) {
        courseOverviewFragment.dataManager = dataManager;
    }

    public static void injectContentView(CourseOverviewFragment courseOverviewFragment, VideoContentView videoContentView) {
        courseOverviewFragment.viewModel = videoContentView;
    }
}
