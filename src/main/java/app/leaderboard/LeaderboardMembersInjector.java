/*
 * Sets a LeaderboardFragment's public presenter field to the given LeaderboardView, as a static
 * Dagger MembersInjector-style helper.
 */
package app.leaderboard;

import co.valmera.app.ui.common.leaderboard.LeaderboardFragment;

import dagger.MembersInjector;

public abstract class LeaderboardMembersInjector implements MembersInjector {

    public static void injectPresenter(LeaderboardFragment fragment, LeaderboardView presenter) {
        fragment.presenter = presenter;
    }

}
