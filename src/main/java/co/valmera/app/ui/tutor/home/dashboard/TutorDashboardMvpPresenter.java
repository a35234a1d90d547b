/*
 * Presenter calls that the tutor dashboard fragment uses: start a fetch, and read the header's
 * name and picture URL.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.ui.base.MvpPresenter;

public interface TutorDashboardMvpPresenter extends MvpPresenter {

    void fetchTutorDashboard();
    String getCurrentUserName2();

    String getCurrentUserProfilePicUrl2();

}
