package allavio;

import co.valmera.app.ui.common.recommendcourse.RecommendAllaVioActivity;

import dagger.MembersInjector;

public abstract class RecommendAllaVioInjector implements MembersInjector<RecommendAllaVioActivity> {
    /**
     * Assigns activity.presenter directly, replacing any earlier value.
     */
    public static void injectPresenter(RecommendAllaVioActivity activity, RecommendAllaVioView presenter) {
        activity.presenter = presenter;
    }
}
