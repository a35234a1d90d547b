/*
 * Contract a leaderboard list screen implements so it can be told to show leaders, hide the list,
 * or show an empty state.
 */
package app.leaderboard;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface LeaderboardListView extends MvpFragmentView {

    void showLeaders(ArrayList leadersList);

    void hideList();

    void showList(boolean isEmpty, ArrayList leadersList);

    void showEmptyState(boolean isTeacher);

}
