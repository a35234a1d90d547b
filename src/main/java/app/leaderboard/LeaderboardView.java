/*
 * Leaderboard contract for paged loading: loading and last-page flags, the selected tab, and
 * callbacks that report a position or a page of ranking.
 */
package app.leaderboard;

import co.valmera.app.ui.base.MvpView;

import java.util.HashSet;

public interface LeaderboardView extends MvpView {
    boolean isLoading();

    String getSelectedTab();

    boolean isLastPage();

    void setLoading(boolean loading);

    void showPosition(boolean shouldLoadMore, int what, int page);

    void showRanking(boolean shouldLoadMore, int page, int total, HashSet<Integer> pageSet, int pageCount);
}
