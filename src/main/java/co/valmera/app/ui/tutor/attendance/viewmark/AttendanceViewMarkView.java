package co.valmera.app.ui.tutor.attendance.viewmark;

import co.valmera.app.ui.base.MvpFragmentView;

/** The attendance list as the presenter tells it of a saved remark. */
public interface AttendanceViewMarkView extends MvpFragmentView {
    void onRemarkUpdateSuccess();
}
