/*
 * Sets an AttendanceCalendarFragment's public presenter field; despite the class name, the value
 * injected is an AttendancePresenter.
 */
package attendance;

import dagger.MembersInjector;

public abstract class CalendarMembersInjector implements MembersInjector {

    public static void injectPresenter(AttendanceCalendarFragment attendanceCalendarFragment, AttendancePresenter presenter) {
        attendanceCalendarFragment.presenter = presenter;
    }

}
