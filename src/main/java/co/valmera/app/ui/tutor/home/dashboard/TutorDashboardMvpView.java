/*
 * View contract the presenter calls to deliver a fetched tutor dashboard model for display.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.MvpFragmentView;

public interface TutorDashboardMvpView extends MvpFragmentView {

    void showDashboard(TutorDashboardModel dashboard);
}
