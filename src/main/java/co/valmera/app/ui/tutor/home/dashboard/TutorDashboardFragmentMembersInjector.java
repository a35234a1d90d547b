package co.valmera.app.ui.tutor.home.dashboard;

/**
 * Sets the dashboard fragment's presenter, in the fragment's package so that it reaches the
 * package-private field.
 */
public final class TutorDashboardFragmentMembersInjector {

    private TutorDashboardFragmentMembersInjector() {
    }

    public static void injectPresenter(TutorDashboardFragment instance, TutorDashboardMvpPresenter presenter) {
        instance.presenter = presenter;
    }
}
