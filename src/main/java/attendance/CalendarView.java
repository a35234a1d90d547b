package attendance;

import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Attendance calendar contract: day lists, one selected day, a label, and loading and last-page
 * flags for paging.
 */
public interface CalendarView extends MvpView {
    int countSelected(ArrayList daysList);

    String formatLabel(String label);

    ArrayList getDaysFor(Date date);

    ArrayList getSelectedDays();

    ArrayList getCalendarDays();

    boolean isDaySelected(int position);

    Calendar parseDate(String dateString, String format);

    void updateDay(int position, boolean shouldSelect, boolean isActive, String label);

    void setLabel(String label);

    void setSelectedDay(VerticalDayModelSelected day);

    VerticalDayModelSelected getSelectedDay();

    boolean isLoading();

    boolean isLastPage();

    void setLoading(boolean loading);
}
