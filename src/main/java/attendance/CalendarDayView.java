/*
 * Contract for a single calendar day's view: range and selection display keyed by position and
 * color attribute, per-day state, and a loading indicator.
 */
package attendance;

import co.valmera.app.ui.base.MvpFragmentView;

public interface CalendarDayView extends MvpFragmentView {

    void showDayRange(int selectedPosition, int colorAttr);

    void showSelection(boolean isSelected, Integer selectedPosition, Integer colorAttr);

    void showDayState(Integer dayNumber, Integer colorAttr, Boolean isSelected);

    void showLoading();

    void hideLoading();
}
