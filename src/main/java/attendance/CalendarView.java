/*
 * Declares the calendar operations behind attendance: counting and reading selected days, parsing
 * and formatting helpers, reloading days for a batch, and the selected day together with the
 * editable and multi-select flags.
 */
package attendance;

import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Attendance calendar contract: day lists, one selected day, a label, and the editable and
 * multi-select flags for paging.
 */
public interface CalendarView extends MvpView {
    int countSelected(ArrayList<VerticalDayModelSelected> daysList);

    String formatLabel(String label);

    ArrayList<String> getDaysFor(Date date);

    ArrayList<Timing> getSelectedDays();

    ArrayList<String> getDays();

    boolean isDaySelected(int ownerId);

    /**
     * Takes the date text first and the pattern second, and returns a Calendar, whereas getDaysFor
     * takes a Date.
     */
    Calendar parseDate(String dateString, String format);

    void updateDay(int batchId, boolean resetDates, boolean reset, String search);

    void showMessage(String id);

    void onDaySelected(VerticalDayModelSelected day);

    VerticalDayModelSelected getSelectedDay();

    boolean isEditable();

    boolean isMultiSelect();

    void setEditable(boolean editable);
}
