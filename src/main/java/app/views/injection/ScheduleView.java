/*
 * View callbacks for listing items, with calls to set or append items, show loading, show an empty
 * state, and retry.
 */
package app.views.injection;

import co.valmera.app.ui.base.MvpFragmentView;

import java.util.ArrayList;

public interface ScheduleView extends MvpFragmentView {
    void showEmptyState();

    void appendItems(ArrayList<?> items);

    void setItems(ArrayList<?> items);

    void onRetry();

    void showLoading();

    void hideLoading();
}
